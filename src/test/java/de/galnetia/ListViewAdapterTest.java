/*
 * Checks, row by row, how the list adapter formats a spot's distance and an empty tag set. The app
 * starts with no active network, five untagged spots with ids 0 to 4 get fixed distances in
 * metres, and getView renders each row with no parent.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import de.galnetia.activities.MainActivity;
import de.galnetia.data.Spot;
import de.galnetia.gui.ListViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterTest {

    @Test
    public void distancesShowInMetresKilometresWithTwoDecimalsOrWholeKilometres() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = AppHost.start();
        float[] distances = {850, 2345.6f, 12345, 1000, -1};
        List<Spot> spots = new ArrayList<Spot>();
        for (float distance : distances) {
            Spot spot = new Spot("Spot", spots.size(), new Date());
            spot.currentDistance = distance;
            spots.add(spot);
        }
        ListViewAdapter adapter = new ListViewAdapter(activity, R.layout.list_item_view, spots);

        // 850 m stays in metres; 2345.6 m is 2.3456 km, shown with two decimals as 2.35; 12345 m
        // shows as a whole 12 km and 1000 m as 1 km; a negative distance leaves the field empty.
        String[] expected = {"850 m from here", "2.35 km from here", "12 km from here", "1 km from here", ""};
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(expected[i], AppHost.text(row, R.id.listItemDistance));
            assertEquals("No tags", AppHost.text(row, R.id.tagsItemView));
        }
    }
}
