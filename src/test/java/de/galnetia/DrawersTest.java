/*
 * Robolectric tests of the main activity's two side drawers and the screens they lead to: the spot
 * list, the radius and rating filters with their reset, the settings dialog and the website link.
 * Each test starts the app online through AppHost. Several then place a GPS fix at the location of
 * AppHost.spot(1) via MapTest.gpsFix and drain pending tasks. After that, views are driven by
 * simulated clicks and touches, and the tests check view state, the intents that were started and
 * the shared DataUtil spots. The private helpers find drawer lists by id, read spot titles from an
 * adapter, and open the list or the settings from the left drawer at positions 0 and 1.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;

import de.galnetia.activities.ListActivity;
import de.galnetia.activities.MainActivity;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.gui.RadiusSeekbar;
import de.galnetia.gui.RatingSeekbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawersTest {

    private static ListView list(MainActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Reads every adapter position in turn, so the result mirrors the adapter's current sort
     * order; every item is cast to Spot, so any other item type fails with a ClassCastException.
     */
    private static List<String> titles(ListView listView) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            titles.add(((Spot) listView.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * Clicks the left drawer's first row and checks that the next started intent targets
     * ListActivity. It then builds that activity from the same intent, because Robolectric only
     * records a started activity and does not launch it. Each call yields a separate ListActivity,
     * which the first test relies on for its offline check.
     */
    private static ListActivity openList(MainActivity activity) {
        shadowOf(list(activity, R.id.left_drawer)).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsTheSpotsOnTheMapSortsThemAndOpensTheirDetails() throws Exception {
        MainActivity activity = AppHost.startOnline();
        // The fix sits exactly on spot 1 with GPS time 1000 ms, so list distances are measured
        // from there; drainTasks lets the work triggered by the fix finish before the list is
        // built.
        MapTest.gpsFix(activity, AppHost.spot(1).location, 1000);
        AppHost.drainTasks();
        ListActivity listActivity = openList(activity);
        ListView listView = (ListView) listActivity.findViewById(R.id.listViewInListView);

        // The default order is by distance: the spot under the fix comes first, which is why the
        // first row reads 0 m.
        assertEquals(Arrays.asList("Riverside Bars", "Riverside Rings", "Park Parallettes", "Hill Wall", "Lakeside Track", "Castle Gym"),
                titles(listView));
        View firstRow = listView.getAdapter().getView(0, null, listView);
        assertEquals("0 m from here", AppHost.text(firstRow, R.id.listItemDistance));
        assertEquals("Tags: pull-up bar, dip station, free", AppHost.text(firstRow, R.id.tagsItemView));
        // The menu items re-sort the adapter behind the same ListView, so titles is read again
        // from listView after each click; the name sort gives alphabetical order.
        shadowOf(listActivity).clickMenuItem(R.id.nameButtonListView);
        assertEquals(Arrays.asList("Castle Gym", "Hill Wall", "Lakeside Track", "Park Parallettes", "Riverside Bars", "Riverside Rings"),
                titles(listView));
        shadowOf(listActivity).clickMenuItem(R.id.ratingButtonListView);
        assertEquals(Arrays.asList("Park Parallettes", "Castle Gym", "Riverside Bars", "Riverside Rings", "Hill Wall", "Lakeside Track"),
                titles(listView));
        assertEquals(View.VISIBLE, listActivity.findViewById(R.id.adViewListView).getVisibility());
        assertEquals(View.GONE, listActivity.findViewById(R.id.offlineBannerListView).getVisibility());

        // In rating order, position 1 is Castle Gym, so this click opens that spot's details
        // dialog.
        shadowOf(listView).performItemClick(1);
        assertEquals("Castle Gym", AppHost.latestDialogTitle());

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline. Only a list opened afterwards is
        // checked, and it swaps the ad view for the offline banner.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        ListActivity offlineList = openList(activity);
        assertEquals(View.GONE, offlineList.findViewById(R.id.adViewListView).getVisibility());
        assertEquals(View.VISIBLE, offlineList.findViewById(R.id.offlineBannerListView).getVisibility());
    }

    @Test
    public void theRadiusFilterTheRatingBarAndTheirReset() throws Exception {
        MainActivity activity = AppHost.startOnline();
        MapTest.gpsFix(activity, AppHost.spot(1).location, 1000);
        AppHost.drainTasks();

        RadiusSeekbar radius = (RadiusSeekbar) activity.findViewById(R.id.radius_seekbar);
        // DOWN then UP at the same point, half the width and 80 percent of the height, must leave
        // the radius seekbar at progress 10.
        MapTest.touch(radius, MotionEvent.ACTION_DOWN, radius.getWidth() / 2, radius.getHeight() * 0.8f);
        MapTest.touch(radius, MotionEvent.ACTION_UP, radius.getWidth() / 2, radius.getHeight() * 0.8f);
        assertEquals(10, radius.getProgress());
        // Filtering finishes asynchronously, so the test waits for spot 1 to be flagged before
        // checking that every spot except id 6 has isFiltered set.
        AppHost.waitFor(() -> AppHost.spot(1).isFiltered);
        for (Spot spot : DataUtil.getInstance().spots) {
            assertEquals(spot.id != 6, spot.isFiltered);
        }

        RatingSeekbar rating = (RatingSeekbar) activity.findViewById(R.id.rating_seekbar);
        // Touches the seekbar's bottom-most pixel row, then draws the seekbar onto an offscreen
        // bitmap so its onDraw runs before the rating bar is read at 1.0.
        MapTest.touch(rating, MotionEvent.ACTION_DOWN, rating.getWidth() / 2, rating.getHeight() - 1);
        MapTest.touch(rating, MotionEvent.ACTION_UP, rating.getWidth() / 2, rating.getHeight() - 1);
        rating.draw(new Canvas(Bitmap.createBitmap(rating.getWidth(), rating.getHeight(), Bitmap.Config.ARGB_8888)));
        RatingBar ratingBar = (RatingBar) activity.findViewById(R.id.ratingBarSearchView);
        assertEquals(1.0f, ratingBar.getRating(), 0);

        // Right drawer position 1 resets the filters: after the drained tasks no spot is filtered,
        // the rating bar is back at 4.0, the radius seekbar at 0 and the rating seekbar at
        // progress 3.
        shadowOf(list(activity, R.id.right_drawer_listview)).performItemClick(1);
        AppHost.drainTasks();
        for (Spot spot : DataUtil.getInstance().spots) {
            assertFalse(spot.isFiltered);
        }
        assertEquals(4.0f, ratingBar.getRating(), 0);
        assertEquals(0, radius.getProgress());
        assertEquals(3, rating.getProgress());
    }

    /**
     * Returns the newest alert dialog, so this relies on the settings dialog being the last one
     * shown once pending tasks have run.
     */
    private static android.app.AlertDialog openSettings(MainActivity activity) throws Exception {
        shadowOf(list(activity, R.id.left_drawer)).performItemClick(1);
        AppHost.drainTasks();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the row at the language's index in availableLanguages(), so the dialog's rows must
     * follow that list's order; a code that is not in the list gives position -1.
     */
    private static void chooseLanguage(android.app.AlertDialog settings, String language) throws Exception {
        ListView languages = (ListView) settings.findViewById(R.id.languagesSettingsListView);
        shadowOf(languages).performItemClick(DataUtil.getInstance().availableLanguages().indexOf(language));
        AppHost.drainTasks();
    }

    @Test
    public void settingsRestartTheGPSWithTheNewIntervalAndTranslateIntoTheChosenLanguage() throws Exception {
        MainActivity activity = AppHost.startOnline();
        android.app.AlertDialog settings = openSettings(activity);

        SeekBar interval = (SeekBar) settings.findViewById(R.id.gpsTimeIntervalSettingsSeekbar);
        // Drags the thumb from half to three quarters of the width at y 5; the progress must end
        // above 10.
        MapTest.touch(interval, MotionEvent.ACTION_DOWN, interval.getWidth() / 2, 5);
        MapTest.touch(interval, MotionEvent.ACTION_MOVE, interval.getWidth() * 3 / 4, 5);
        MapTest.touch(interval, MotionEvent.ACTION_UP, interval.getWidth() * 3 / 4, 5);
        assertTrue(interval.getProgress() > 10);
        // The stored interval is the progress in seconds times 1000, for example progress 15 gives
        // 15000 ms. Exactly one GPS request remains afterwards, so the old request was replaced
        // rather than joined by a second one.
        assertEquals(interval.getProgress() * 1000L, activity.gpsCurrentTimeUpdateInterval);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(interval.getProgress() * 1000L,
                shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        // Switching to German translates backend spot titles and the title of the news dialog
        // shown afterwards.
        chooseLanguage(settings, "de");
        assertEquals("Flussufer-Stangen", AppHost.spot(1).title);
        assertEquals("Neue Orte in Potsdam", AppHost.latestDialogTitle());
    }

    @Test
    public void aLanguageChoiceTranslatesTheBackendSpotsAndKeepsTheNameOfAnAddedSpot() throws Exception {
        MainActivity activity = AppHost.startOnline();
        // The spot added here lands at index 6 of the spots list, after the six backend spots
        // listed in the first test, and keeps its English name after the language switch.
        ActionBarTest.addSpot(activity, "Harbour Wall");
        chooseLanguage(openSettings(activity), "de");

        assertEquals("Flussufer-Stangen", AppHost.spot(1).title);
        assertEquals("Harbour Wall", DataUtil.getInstance().spots.get(6).title);
        assertEquals("Neue Orte in Potsdam", AppHost.latestDialogTitle());
    }

    @Test
    public void theWebsiteItemOpensTheBrowserWithHttp() throws Exception {
        MainActivity activity = AppHost.startOnline();
        shadowOf(list(activity, R.id.left_drawer)).performItemClick(2);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        assertTrue(browser.getData().getHost().startsWith("www."));
    }
}
