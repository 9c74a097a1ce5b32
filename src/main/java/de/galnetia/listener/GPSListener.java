/*
 * Keeps the last accepted location fix and, when a newer fix is far enough apart in time,
 * refreshes map markers, navigation and spot distances on the main activity.
 */
package de.galnetia.listener;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import de.galnetia.data.DataUtil;
import de.galnetia.tasks.CalculateCurrentDistanceSpotsTask;

import org.osmdroid.util.GeoPoint;

public class GPSListener implements LocationListener {
	private Location location;

	public GeoPoint getCurrentLocation() {
		// Degrees become integer microdegrees, so latitude 52.5 turns into 52500000; before any
		// fix this returns null.
		if(location != null)
			return new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
		else
			return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix replaces the stored one only if none is stored yet or its timestamp is at least
		// the activity's update interval later; other fixes are dropped with no update.
		if (this.location == null
				|| location.getTime() - this.location.getTime() >= DataUtil
						.getInstance().mainActivity.gpsCurrentTimeUpdateInterval) {
			this.location = location;

			DataUtil.getInstance().mainActivity.updateGeneralMapMarkers(true);

			DataUtil.getInstance().mainActivity.updateNavigateToSpot();

            new CalculateCurrentDistanceSpotsTask().execute(getCurrentLocation());

            DataUtil.getInstance().mainActivity.trackBatteryStatus("after GPS update");
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		return;
	}

	@Override
	public void onProviderEnabled(String provider) {
		return;
	}

	@Override
	public void onProviderDisabled(String provider) {
		return;
	}
}
