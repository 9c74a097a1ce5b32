/*
 * Feeds a navigation drawer list from the public items list of text and icon pairs. getCount and
 * getItem read that list live, so whoever edits it has to call notifyDataSetChanged for the drawer
 * to redraw. getView inflates the given row layout only when no recycled view is offered, then
 * fills its text and image and collapses whichever part of a pair is null.
 */
package de.galnetia.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.galnetia.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {
	
	public List<StringDrawablePair> items = new ArrayList<StringDrawablePair>();

	private Context context;
	private int convertViewID;
	
	
	public DrawerAdapter(Context context, int convertViewID) {
		super();
		this.context = context;
		this.convertViewID = convertViewID;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(convertViewID, null);
		}
		
		if (items.size() != 0) {
			StringDrawablePair aStringDrawablePair = (StringDrawablePair)getItem(position);
			TextView itemTextView = (TextView)convertView.findViewById(R.id.drawerListItemTextView);
			if (aStringDrawablePair.itemName != null) {
				itemTextView.setText(aStringDrawablePair.itemName);
				// Restores the maximum width that a recycled row may have lost through setWidth(0)
				// below.
				itemTextView.setMaxWidth(Integer.MAX_VALUE);
			} else {
				itemTextView.setText("");
				// Shrinks the empty text to zero width so the row shows only its icon.
				itemTextView.setWidth(0);
			}
			ImageView itemImage = (ImageView)convertView.findViewById(R.id.drawerListItemImage);
			if (aStringDrawablePair.drawable != null) {
				itemImage.setImageDrawable(aStringDrawablePair.drawable);
			} else {
				itemImage.setImageDrawable(null);
				itemImage.setMinimumWidth(0);
			}
		}
		
		return convertView;
	}
}
