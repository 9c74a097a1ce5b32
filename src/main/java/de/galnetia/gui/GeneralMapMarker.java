/*
 * A map marker with empty title and description at a given point, drawn with the ownposition
 * drawable tinted orange. getMarker fetches resources and the map view through the main activity
 * held by DataUtil, so that activity must be set and its layout must contain the map. Each call
 * also invalidates the map view.
 */
package de.galnetia.gui;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import de.galnetia.R;
import de.galnetia.data.DataUtil;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

public class GeneralMapMarker extends OverlayItem {
	
	public GeneralMapMarker(GeoPoint aGeoPoint) {
		super("", "", aGeoPoint);
	}
	
	@Override
	public Drawable getMarker(int stateBitset) {
		
		Resources res = DataUtil.getInstance().mainActivity.getResources();
		Drawable newMarker = res.getDrawable(R.drawable.ownposition);
		// SRC_ATOP paints orange only over the icon's opaque pixels, keeping its shape.
		newMarker.setColorFilter(res.getColor(R.color.orange), PorterDuff.Mode.SRC_ATOP);
		MapView mapView = (MapView) DataUtil.getInstance().mainActivity.findViewById(R.id.mapview);
		mapView.invalidate();
		return newMarker;
	}
}
