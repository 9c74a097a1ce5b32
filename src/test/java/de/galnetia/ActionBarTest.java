/*
 * Robolectric tests that use the action bar of a MainActivity started through AppHost.startOnline.
 * One adds a spot through the add menu item and its screen. The other submits a search and checks
 * both the spots' filter flags and the colours of their markers. The expected indices and counts
 * assume the backend delivers six spots, so the added spot is the seventh.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import de.galnetia.activities.AddSpotActivity;
import de.galnetia.activities.MainActivity;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.gui.MapMarkerOverlay;
import de.galnetia.gui.SpotMapMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    /**
     * Adds a spot from the action bar as a user does and returns the finished add screen.
     */
    static AddSpotActivity addSpot(MainActivity activity, String title) {
        // Clicking the menu item records the Intent. That same Intent builds the AddSpotActivity,
        // which setup then runs through create, start and resume.
        shadowOf(activity).clickMenuItem(R.id.addSpotMenuItem);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSpotActivity.class.getName(), intent.getComponent().getClassName());
        AddSpotActivity addSpotActivity = Robolectric.buildActivity(AddSpotActivity.class, intent).setup().get();

        // After the name is set and focused, the second child of the field's parent is clicked to
        // confirm.
        EditText name = (EditText) addSpotActivity.findViewById(R.id.addSpotNameEditText);
        name.setText(title);
        name.requestFocus();
        // Robolectric's activity shadow answers getCurrentFocus from its own field.
        shadowOf(addSpotActivity).setCurrentFocus(name);
        ((ViewGroup) name.getParent()).getChildAt(1).performClick();
        return addSpotActivity;
    }

    @Test
    public void anAddedSpotStandsAtTheOwnPositionOnTheMapAndInTheList() throws Exception {
        MainActivity activity = AppHost.startOnline();
        // The test has no GPS fix, so the new spot should take the map centre as the own position.
        GeoPoint mapCenter = (GeoPoint) AppHost.mapView(activity).getMapCenter();
        AddSpotActivity addSpotActivity = addSpot(activity, "Corner Bars");

        assertTrue(addSpotActivity.isFinishing());
        // Index 6 follows the six loaded spots.
        Spot added = DataUtil.getInstance().spots.get(6);
        assertEquals("Corner Bars", added.title);
        assertEquals(mapCenter, added.location);
        // Seven markers shows the marker overlay was rebuilt with the new spot.
        assertEquals(7, AppHost.overlay(activity, MapMarkerOverlay.class).size());
        // Background tasks started by the add run before the visible spots are queried.
        AppHost.drainTasks();
        assertTrue(activity.getCurrentlyShownSpots().contains(added));
    }

    @Test
    public void aSearchTurnsOnlyTheMatchesRed() throws Exception {
        MainActivity activity = AppHost.startOnline();
        Toolbar actionBar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem searchItem = actionBar.getMenu().findItem(R.id.searchMenuItem);
        MenuItemCompat.expandActionView(searchItem);
        ((SearchView) MenuItemCompat.getActionView(searchItem)).setQuery("park", true);

        // Spot 3 matches "park", so its flag shows that the search task has finished.
        AppHost.waitFor(() -> AppHost.spot(3).isFiltered);
        MapMarkerOverlay markers = AppHost.overlay(activity, MapMarkerOverlay.class);
        for (int i = 0; i < markers.size(); i++) {
            SpotMapMarker marker = markers.getItem(i);
            // Spots 3 and 6 must be filtered and red. Every other spot must be unfiltered and
            // blue, checked through the colour filter on each marker's drawable.
            boolean match = marker.spot.id == 3 || marker.spot.id == 6;
            assertEquals(match, marker.spot.isFiltered);
            int color = activity.getResources().getColor(match ? R.color.red : R.color.blue);
            assertEquals(color, ((PorterDuffColorFilter) marker.getMarker(0).getColorFilter()).getColor());
        }
    }
}
