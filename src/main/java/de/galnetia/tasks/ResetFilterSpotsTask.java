package de.galnetia.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;

/**
 * This task undoes FilterSpotsTask: the "isFiltered" attribute of every spot
 * loaded in DataUtil is set to false again.
 */
public class ResetFilterSpotsTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... voids) {
		Log.i("infoLog", "Removing the filter flags from all spots.");
		for (Spot spot : DataUtil.getInstance().spots) {
			spot.isFiltered = false;
		}
		return null;
	}
}
