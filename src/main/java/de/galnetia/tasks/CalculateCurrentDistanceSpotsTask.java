/*
 * Stores each loaded spot's distance from the given GPS position in the background, then on the UI
 * thread tracks an event and shows the login alert for a spot within the login threshold.
 */
package de.galnetia.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.tracker.PIWIKTrackerConstants;

import org.osmdroid.util.GeoPoint;

/**
 * This task calculates the distances between current GPS location and the spots
 * that are currently loaded.
 */
public class CalculateCurrentDistanceSpotsTask extends AsyncTask<GeoPoint, Void, Spot> {
	@Override
	protected Spot doInBackground(GeoPoint... points) {
		Spot activeSpot = null;
		if (points!=null) {
			Log.i("log_tag", "Recalculating \"currentDistance\"");
			// Only the first point is used; a null array leaves every distance untouched and
			// yields no spot.
			GeoPoint myLocation = points[0];
			if (myLocation != null) {
				for (Spot spot : DataUtil.getInstance().spots) {
					spot.currentDistance = myLocation.distanceTo(spot.location);
					// Later matches overwrite earlier ones, so the last spot in list order within
					// the threshold wins.
					if (spot.currentDistance <= DataUtil.getInstance().mainActivity.thresholdForLogin) {
						activeSpot = spot;
					}
				}
			} else {
				// -1 marks each distance as unknown when no location is available.
				for (Spot spot : DataUtil.getInstance().spots) {
					spot.currentDistance = -1;
				}
			}
		}
		return activeSpot;
	}

	@Override
	protected void onPostExecute(Spot activeSpot) {
		if (activeSpot != null) {
			DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_GPS_EVENT, "User is logged in at spot", "spotID " + activeSpot.id);
			DataUtil.getInstance().mainActivity.showLoginToSpotAlert(activeSpot);
		}
	}
}
