/*
 * Downloads news, spots, tags, sports and categories from the backend one after another in the
 * background, updating the progress dialog before each step, and merges tags, sports and
 * categories into the spots. On the UI thread it then replaces DataUtil's spots and news with the
 * downloaded lists, closes the dialog and tracks counts, elapsed time and battery status. Last it
 * starts translation, the current-distance calculation and one nearby-spots calculation per spot,
 * which all work on the freshly replaced lists.
 */
package de.galnetia.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.galnetia.R;
import de.galnetia.data.Category;
import de.galnetia.data.DataUtil;
import de.galnetia.data.NewsItem;
import de.galnetia.data.Sport;
import de.galnetia.data.Spot;
import de.galnetia.data.Tag;
import de.galnetia.jsonReader.JSONReaderUtil;
import de.galnetia.tracker.PIWIKTrackerConstants;

import java.util.AbstractMap;
import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * This task loads all spots from the backend. When the update is finished
 * the displayed spots are replaced.
 */
public class UpdateAllSpotsOnlineTask extends AsyncTask<Void, String, Void> {
	private final String baseURL = "http://backend.example/api/v1/";
	/**
	 * Set in onPreExecute and onPostExecute; their difference in milliseconds is tracked as the
	 * update time.
	 */
	private long startTime;
	private long endTime;

	private AbstractMap<String, String> spotSearchParameters;
	private List<Spot> loadedSpots;
	private AbstractMap<Integer, Tag> loadedTags;
	private AbstractMap<Integer, Sport> loadedSports;
	private AbstractMap<Integer, Category> loadedCategories;
	private List<NewsItem> loadedNews;

	public UpdateAllSpotsOnlineTask(AbstractMap<String, String> spotSearchParameters) {
		super();
		this.spotSearchParameters = spotSearchParameters;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog opened here is closed in onPostExecute.
		DataUtil.getInstance().mainActivity.createProgressDialog(DataUtil.getInstance().mainActivity.getResources().getString(
				R.string.loadingSpotsDialogTitle), DataUtil.getInstance().mainActivity.getApplicationContext().getString(
				R.string.loadingSpotsDialogMessage));
		DataUtil.getInstance().mainActivity.trackBatteryStatus("before online update");
		this.startTime = System.currentTimeMillis();
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// String 0: progress value, String 1: progress description
		String progressString[] = {"", ""};

		// News
		 progressString[0] = "15";
		 progressString[1] = DataUtil.getInstance().mainActivity.getApplicationContext().getString(R.string.readingNewsProgressMessage);
		 // The same array is refilled for the next step while the UI thread may not yet have
		 // handled this update, so each call gets its own copy.
		 publishProgress(progressString.clone());
		this.loadedNews = JSONReaderUtil.getInstance().readAllNews(
		 this.baseURL+"news/", this.spotSearchParameters);
		System.out.println(this.loadedNews);

		// Spots
		progressString[0] = "30";
		progressString[1] = DataUtil.getInstance().mainActivity.getApplicationContext().getString(R.string.readingSpotsProgressMessage);
		publishProgress(progressString.clone());
		this.loadedSpots = JSONReaderUtil.getInstance().readAllSpots(this.baseURL + "spots/", this.spotSearchParameters);
		
		// Tags
		progressString[0] = "45";
		progressString[1] = DataUtil.getInstance().mainActivity.getApplicationContext().getString(R.string.readingTagsProgressMessage);
		publishProgress(progressString.clone());
		// Only news and spots are filtered by the search parameters; tags, sports and categories
		// are read in full.
		this.loadedTags = JSONReaderUtil.getInstance().readAllTags(this.baseURL + "tags/", null);
		
		// Sports
		progressString[0] = "60";
		progressString[1] = DataUtil.getInstance().mainActivity.getApplicationContext().getString(R.string.readingSportsProgressMessage);
		publishProgress(progressString.clone());
		this.loadedSports = JSONReaderUtil.getInstance().readAllSports(this.baseURL + "sports/", null);
		
		// Categories
		progressString[0] = "75";
		progressString[1] = DataUtil.getInstance().mainActivity.getApplicationContext().getString(R.string.readingCategoriesProgressMessage);
		publishProgress(progressString.clone());
		this.loadedCategories = JSONReaderUtil.getInstance().readAllCategories(this.baseURL + "categories/", null);

		// Merging spots and information together
		progressString[0] = "90";
		progressString[1] = DataUtil.getInstance().mainActivity.getApplicationContext().getString(R.string.merginginformationProgressMessage);
		publishProgress(progressString.clone());
		// Replaces the raw spot list with the merged one that onPostExecute installs.
		this.loadedSpots = JSONReaderUtil.getInstance().mergeAllInformation(this.loadedSpots, this.loadedTags, this.loadedSports, this.loadedCategories);

		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// values[0] is the percentage as text, such as "45", and values[1] the step message.
		int progressWert = Integer.parseInt(values[0]);
		String progressText = values[1];
		DataUtil.getInstance().mainActivity.setProgressDialog(progressWert, progressText);
		// Overwritten again in onPostExecute, so the tracked time runs to completion, not to the
		// last progress step.
		this.endTime = System.currentTimeMillis();
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		this.endTime = System.currentTimeMillis();
		Log.i("infoLog", "Deleting all spots from DataUtil");
		// Refilled in place, so the DataUtil list objects stay the same and only their contents
		// change.
		DataUtil.getInstance().spots.clear();
		Log.i("infoLog", "Adding all read spots to DataUtil");
		DataUtil.getInstance().spots.addAll(this.loadedSpots);
		Log.i("infoLog", "Deleting all newsItems from DataUtil");
		DataUtil.getInstance().newsItems.clear();
		Log.i("infoLog", "Adding all read newsItems to DataUtil");
		DataUtil.getInstance().newsItems.addAll(this.loadedNews);
		Log.i("infoLog", "Updating view");
		DataUtil.getInstance().mainActivity.setSpotsViewable(true);
		DataUtil.getInstance().mainActivity.deleteProgressDialog();
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "update from backend", "number of spots", this.loadedSpots.size());
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "update from backend", "number of tags", this.loadedTags.size());
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "update from backend", "number of sports", this.loadedSports.size());
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "update from backend", "number of categories", this.loadedCategories.size());
		// Elapsed milliseconds narrowed to int; a 12,345 ms update is tracked as 12345.
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "update from backend", "time elapsed",
																			(int)(this.endTime - this.startTime));
		DataUtil.getInstance().mainActivity.trackBatteryStatus("after online update");
		// Started only after the new lists are in place, because each follow-up task reads
		// DataUtil's spots.
		new ExecuteInternationalization().execute();
		// If the current location is null, that task sets every distance to -1.
		new CalculateCurrentDistanceSpotsTask().execute(DataUtil.getInstance().mainActivity.gpsListener.getCurrentLocation());
		for (Spot spot : DataUtil.getInstance().spots) {
			// One task per spot; each appends nearby spots to that spot's own spotsInTheArea list.
			new CalculateSpotsInTheArea(spot, DataUtil.getInstance().mainActivity.maximumSpotsInTheArea, DataUtil.getInstance().mainActivity.thresholdForSpotInTheArea).execute();
		}
	}
}
