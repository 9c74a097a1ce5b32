/*
 * Fills the given spot's spotsInTheArea with other loaded spots no farther than distanceThreshold,
 * in list order, stopping once maximumSpots are collected; entries are appended to whatever the
 * list already holds.
 */
package de.galnetia.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;

import org.osmdroid.util.GeoPoint;

public class CalculateSpotsInTheArea extends AsyncTask<Void, Void, Void> {
	private Spot spot;
	private int maximumSpots;
	private int distanceThreshold;
	
	public CalculateSpotsInTheArea(Spot spot, int maximumSpots, int distanceThreshold) {
		this.spot=spot;
		this.maximumSpots=maximumSpots;
		this.distanceThreshold=distanceThreshold;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		Log.i("log_tag", "Recalculating \"spotsInTheArea\" of spot "+this.spot.id);
		for (Spot spotToCheckDistance : DataUtil.getInstance().spots) {
			GeoPoint tmpLocation = spotToCheckDistance.location;
			if (this.spot.location.distanceTo(tmpLocation) <= this.distanceThreshold) {
				// Comparing ids skips the spot itself, whose distance to itself is zero.
				if (this.spot.id != spotToCheckDistance.id) {
					this.spot.spotsInTheArea.add(spotToCheckDistance);
					// Checked only after adding, so a maximumSpots of 0 or less still admits one
					// spot.
					if (this.spot.spotsInTheArea.size() >=this.maximumSpots)
						break;
				}
			}
		}
		return null;
	}
}
