/*
 * Handles item clicks from both navigation drawers, telling them apart by comparing the clicked
 * list with the two drawer list views on the main activity. Left drawer rows 0 to 2 open the list
 * view, the settings view or an external site, and the left menu is then toggled; right drawer row
 * 1 resets the spot filter and puts the filter widgets back to their starting values.
 */
package de.galnetia.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;

import de.galnetia.R;
import de.galnetia.activities.MainActivity;
import de.galnetia.data.DataUtil;
import de.galnetia.gui.RadiusSeekbar;
import de.galnetia.gui.RatingSeekbar;

/**
 * This class listens on all list items clicks from all drawer navigations.
 * The right hand drawer currently provides an interface for defining all filter parameters for filtering spots.
 */
public class DrawerListener implements ListView.OnItemClickListener {

    private int currentRadius = 50;
    private int radiusIntervall = 20;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity mainActivity = DataUtil.getInstance().mainActivity;
        ListView leftDrawerList = (ListView) mainActivity.findViewById(R.id.left_drawer);
        ListView rightDrawerList = (ListView) mainActivity.findViewById(R.id.right_drawer_listview);

        if(parent.equals(leftDrawerList)) {
            if(position == 0) {
                mainActivity.gotoListView();
            }

            else if(position == 1) {
                mainActivity.gotoSettingsView();
            }
            else if(position == 2) {
                mainActivity.openExternalBrowser("www.calisthenics-parks.com");
            }

            // Runs for any left drawer row, including positions without an action, so the menu
            // toggles on every left click.
            mainActivity.toggleLeftMenu();
        }else if(parent.equals(rightDrawerList)) {
            // Reset all filter parameters button
            if(position == 1){
                // Rating seek bar progress 3 is the step that RatingSeekbar maps to 4 stars, so it
                // agrees with the rating set just above.
                DataUtil.getInstance().resetFilterSpots(DataUtil.getInstance().isOnline());
                ((RatingBar) DataUtil.getInstance().mainActivity.findViewById(R.id.ratingBarSearchView)).setRating(4.0f);
                ((RadiusSeekbar) DataUtil.getInstance().mainActivity.findViewById(R.id.radius_seekbar)).setProgress(0);
                ((RatingSeekbar) DataUtil.getInstance().mainActivity.findViewById(R.id.rating_seekbar)).setProgress(3);

            }
        }
    }
}
