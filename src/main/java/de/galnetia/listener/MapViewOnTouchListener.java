/*
 * Pans the map by hand: the geographic point under the finger at press is remembered, and each
 * move or release recentres the map so that this point comes back under the finger.
 */
package de.galnetia.listener;

import android.view.MotionEvent;
import android.view.View;

import de.galnetia.R;
import de.galnetia.data.DataUtil;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public class MapViewOnTouchListener implements View.OnTouchListener {
	
	private double savedTouchedX = -1;
	private double savedTouchedY = -1;
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();

		MapView mapView  = (MapView)DataUtil.getInstance().mainActivity.findViewById(R.id.mapview);
		Projection pj = mapView.getProjection();
		
		// Touch pixels are projected to coordinates so the pan is worked out in degrees.
		GeoPoint eventPosition = (GeoPoint)pj.fromPixels((int)event.getX(),
				(int)event.getY());
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			savedTouchedX = eventPosition.getLongitude();
			savedTouchedY = eventPosition.getLatitude();
			break;
		case MotionEvent.ACTION_MOVE:
			this.doPanning(eventPosition, mapView);
			break;
		case MotionEvent.ACTION_UP:
			this.doPanning(eventPosition, mapView);

			// The -1 values mark that no press is recorded once the finger lifts.
			savedTouchedX = -1;
			savedTouchedY = -1;
			break;
		}
		return true;
		
	}

	private boolean doPanning(GeoPoint eventPosition, MapView mapView){

		GeoPoint mapCenter = (GeoPoint)mapView.getMapCenter();
		
		mapView.getProjection();

        // The centre shifts by the saved point minus the current point, in microdegrees: saved
        // latitude 50.000 with the finger now at 50.001 moves the centre latitude down by 1000.
        GeoPoint panToCenter = new GeoPoint(
				(int)(mapCenter.getLatitudeE6() + ((savedTouchedY - eventPosition.getLatitude()) * 1E6)),
				(int)(mapCenter.getLongitudeE6() + ((savedTouchedX - eventPosition.getLongitude()) * 1E6)));

		mapView.getController().setCenter(panToCenter);
		
		// The saved point stays the one touched on ACTION_DOWN: after the pan it lies under the
		// finger again, so the next move is measured from it.
		
		return true;
	}
	
	
}
