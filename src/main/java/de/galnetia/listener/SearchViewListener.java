/*
 * On query submit, logs a search event to the tracker and filters spots by the trimmed query under
 * parameter "q"; text changes are ignored.
 */
package de.galnetia.listener;

import android.support.v7.widget.SearchView;

import de.galnetia.data.DataUtil;
import de.galnetia.tracker.PIWIKTrackerConstants;

import java.util.AbstractMap;
import java.util.HashMap;

public class SearchViewListener implements SearchView.OnQueryTextListener {

	@Override
	public boolean onQueryTextSubmit(String s) {
		DataUtil.getInstance().mainActivity.getPiwikTracker()
				.trackEvent(PIWIKTrackerConstants.SEARCH_EVENT, "User is searching ", "query \"" + s + "\"");

		AbstractMap<String, String> spotParameters = new HashMap<String, String>();
		spotParameters.put("q", s.trim());
		DataUtil.getInstance().filterSpots(DataUtil.getInstance().isOnline(), spotParameters);

		// Returning false lets the search view carry out its default submit handling as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		return false;
	}
}
