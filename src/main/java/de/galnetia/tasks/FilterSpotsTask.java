package de.galnetia.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.jsonReader.JSONReaderUtil;

import java.util.AbstractMap;
import java.util.List;

/**
 * This task filters all spots loaded in DataUtil to get only the spots that
 * were loaded in the filtered download. On those spots the "isFiltered"
 * attribute is set to true, on the others it is set to false.
 */
public class FilterSpotsTask extends AsyncTask<Void, String, Void> {
	private final String baseURL = "http://backend.example/api/v1/";
	private List<Spot> filteredSpots;
	private AbstractMap<String, String> spotSearchParameters;

	public FilterSpotsTask(AbstractMap<String, String> spotSearchParameters) {
		super();
		this.spotSearchParameters = spotSearchParameters;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... voids) {
		this.filteredSpots = JSONReaderUtil.getInstance().readAllSpots(this.baseURL + "spots/", this.spotSearchParameters);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		Log.i("infoLog", "Amount of filtered spots: "+ this.filteredSpots.size());
		Log.i("infoLog", "Putting flags on spots.");
		for (Spot spot : DataUtil.getInstance().spots) {
			spot.isFiltered = false;
			for (Spot filteredSpot : this.filteredSpots) {
				if (spot.id == filteredSpot.id) {
					spot.isFiltered = true;
					Log.i("infoLog", "Setting spot " + spot.id + ".isFiltered to true");
				}
			}
		}
	}
}
