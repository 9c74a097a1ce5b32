/*
 * Shows a small bubble over the map for the spot marker that was tapped. The bubble field holds
 * the bubble last shown, so each tap removes it before inflating a new one with the spot's title
 * and blue-tinted rating. The new bubble is added to the map view and anchored to the marker's
 * geographic point. Clicking it opens the spot's details and removes it. The map view and layout
 * inflater come from the main activity held by DataUtil.
 */
package de.galnetia.gui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import de.galnetia.R;
import de.galnetia.data.DataUtil;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

public class MapMarkerOverlay extends ItemizedIconOverlay<SpotMapMarker> {
	
	private LinearLayout bubble;

	public MapMarkerOverlay(List<SpotMapMarker> pList,
			OnItemGestureListener<SpotMapMarker> pOnItemGestureListener,
			ResourceProxy pResourceProxy) {
		super(pList, pOnItemGestureListener, pResourceProxy);
	}
	
	
	@Override
	protected boolean onTap(final int index) {
		final SpotMapMarker spotMapMarker = super.getItem(index);
		final MapView mapView = (MapView) DataUtil.getInstance().mainActivity.findViewById(R.id.mapview);
		// Null only before the first tap; after that the previous bubble is taken off the map
		// first, so taps never stack bubbles.
		if(bubble != null){
		mapView.removeView(bubble);
		bubble.setVisibility(View.GONE);
		}
		// Inflating against mapView with attachToRoot false takes layout settings from the map
		// without adding the view; addView below adds it.
		bubble = (LinearLayout)DataUtil.getInstance().mainActivity.getLayoutInflater().inflate(R.layout.bubble_layout, mapView, false);
		bubble.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataUtil.getInstance().mainActivity.showSpotDetails(spotMapMarker.spot);
						mapView.removeView(bubble);
						bubble.setVisibility(View.GONE);
					}
				});
		final TextView bubbleTextView = (TextView)bubble.findViewById(R.id.bubbleLayoutTextView);
		bubbleTextView.setText(spotMapMarker.spot.title);
		RatingBar aRatingBar = (RatingBar)bubble.findViewById(R.id.bubbleLayoutRatingBar);
		aRatingBar.setRating(spotMapMarker.spot.rating);
		LayerDrawable layerDrawable = (LayerDrawable) aRatingBar.getProgressDrawable();
		Drawable progressDrawable = layerDrawable.getDrawable(2);
    	progressDrawable.setColorFilter(DataUtil.getInstance().mainActivity.getApplicationContext().getResources().getColor(R.color.blue),PorterDuff.Mode.SRC_ATOP);
		mapView.addView(bubble);
		mapView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Pins the bubble to the marker's geographic point with x and y offsets of 0 and 105, so
		// it moves with the map when panned.
		MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, spotMapMarker.getPoint(), 8, 0, 105);
		bubble.setLayoutParams(lp);
		bubble.setVisibility(View.VISIBLE);
		// Returns false, so the tap is not reported as handled here.
		return false;
	}
}
