/*
 * Shows spots in a list, one row per spot with title, star rating, distance from the current
 * position and tag titles. The list passed to the constructor is kept by reference, so the sort
 * methods reorder the caller's list in place and then ask the view to redraw. Distance and tag
 * texts take their strings from the main activity held by DataUtil, and numbers are formatted in
 * its current language.
 */
package de.galnetia.gui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import de.galnetia.R;
import de.galnetia.comperators.SpotCurrentDistanceComperator;
import de.galnetia.comperators.SpotDateComperator;
import de.galnetia.comperators.SpotRatingComperator;
import de.galnetia.comperators.SpotTitleComperator;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.data.Tag;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private int convertViewID;
	private List<Spot> shownSpots;

	
	public ListViewAdapter(Context context, int convertViewID,
			List<Spot> shownSpots) {
		super();
		this.context = context;
		this.convertViewID = convertViewID;
		this.shownSpots = shownSpots;
	}

	@Override
	public int getCount() {
		return shownSpots.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return (position < (shownSpots.size())) ? shownSpots.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the spot's own id as the row id, or -1 past the end.
		return (position < (shownSpots.size())) ? shownSpots.get(position).id : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(convertViewID, null);
		}
		
		Spot aSpot = (Spot) getItem(position);
		
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.listItemName);
		nameTextView.setText(aSpot.title);

		RatingBar aRatingBar = (RatingBar) convertView
				.findViewById(R.id.ratingBarListView);
		aRatingBar.setRating(aSpot.rating);

		TextView distanceTextView = (TextView) convertView
				.findViewById(R.id.listItemDistance);

		// -1 means the distance is unknown, and in that case the distance text is cleared.
		if (aSpot.currentDistance != -1) {

			// The formatter follows DataUtil's current language, so a German locale prints 523,4
			// where English prints 523.4.
			NumberFormat nf = NumberFormat.getNumberInstance(DataUtil.getInstance().currentLanguage);

			// Below 1000 the value is shown in metres with the formatter's default fraction
			// digits, e.g. 523.4 gives "523.4 m".
			if (aSpot.currentDistance < 1000.0f) {
				distanceTextView.setText(nf.format(aSpot.currentDistance)
						+ " m "
						+ DataUtil.getInstance().mainActivity.getResources().getString(R.string.fromHereExtension));
			} else if (aSpot.currentDistance > 1000.0f
					&& aSpot.currentDistance < 9999.0f) {
				// Values above 1000 and below 9999 are shown in km with up to two decimals, e.g.
				// 2380 gives "2.38 km".
				nf.setMaximumFractionDigits(2);
				distanceTextView.setText(nf.format(aSpot.currentDistance / 1000.0f)
						+ " km "
						+ DataUtil.getInstance().mainActivity.getResources().getString(R.string.fromHereExtension));
			} else {
				// Everything else, including exactly 1000 and anything from 9999 up, is shown in
				// whole km, e.g. 1000 gives "1 km" and 12600 gives "13 km".
				nf.setMaximumFractionDigits(0);
				distanceTextView.setText(nf.format(aSpot.currentDistance / 1000.0f)
						+ " km "
						+ DataUtil.getInstance().mainActivity.getResources().getString(R.string.fromHereExtension));
			}
		} else {
			distanceTextView.setText("");
		}
		
		// Assumes the rating bar's progress drawable is a LayerDrawable with at least three
		// layers, and tints the one at index 2 blue.
		LayerDrawable layerDrawable = (LayerDrawable) aRatingBar.getProgressDrawable();
		Drawable progressDrawable = layerDrawable.getDrawable(2);
    	progressDrawable.setColorFilter(DataUtil.getInstance().mainActivity.getApplicationContext().getResources().getColor(R.color.blue),PorterDuff.Mode.SRC_ATOP);
		
    	
    	TextView tagsItemView = (TextView)convertView.findViewById(R.id.tagsItemView);
    	String tagsValue;
    	// Joins tag titles in the map's value order with ", " and then cuts off the trailing
    	// separator, e.g. tags A and B give "Tags: A, B".
    	if (aSpot.tags.size() > 0) {
    		tagsValue = "Tags: ";
    		Iterator<Tag> iterator = aSpot.tags.values().iterator();
    		while(iterator.hasNext()) {
    			Tag aTag = iterator.next();
    			tagsValue = tagsValue + aTag.title + ", ";
    		}
    		tagsValue = tagsValue.substring(0, tagsValue.length() - 2);
    	} else {
    		tagsValue = DataUtil.getInstance().mainActivity.getResources().getString(R.string.noTagsDescription);
    	}
    	tagsItemView.setText(tagsValue);
		
		
		return convertView;
	}

	/**
	 * Each sort method reorders the shared list in place, redraws the list and returns this so
	 * calls can be chained.
	 */
	public ListViewAdapter sortByDistance() {
		Collections.sort(shownSpots, new SpotCurrentDistanceComperator());
		notifyDataSetChanged();
		return this;
	}

	public ListViewAdapter sortByDate() {
		Collections.sort(shownSpots, new SpotDateComperator());
		notifyDataSetChanged();
		return this;
	}

	public ListViewAdapter sortByTitle() {
		Collections.sort(shownSpots, new SpotTitleComperator());
		notifyDataSetChanged();
		return this;
	}

	public ListViewAdapter sortByRating() {
		Collections.sort(shownSpots, new SpotRatingComperator());
		notifyDataSetChanged();
		return this;
	}
}
