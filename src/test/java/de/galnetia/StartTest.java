/*
 * Robolectric tests that start MainActivity through AppHost, either online or with no active
 * network, then check what the user would see and what is kept. They read the map's
 * MapMarkerOverlay, the newest dialog, the DataUtil singleton's spots and news, the SQLite table
 * the spots are written to, and the lines logged under the "Tracker" tag. Any offline state has to
 * be set before the activity is built, so that the start takes the offline path.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import de.galnetia.activities.MainActivity;
import de.galnetia.data.DataUtil;
import de.galnetia.database.MYSQLUtil;
import de.galnetia.gui.MapMarkerOverlay;
import de.galnetia.tracker.PIWIKTrackerConstants;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onlineStartShowsOneMarkerPerSpotAndTheNewestNews() throws Exception {
        MainActivity activity = AppHost.startOnline();

        assertEquals(6, AppHost.overlay(activity, MapMarkerOverlay.class).size());
        assertEquals("Riverside Bars", AppHost.spot(1).title);
        assertEquals("New spots in Potsdam", AppHost.latestDialogTitle());
        assertEquals("http://service.example/news/2?lang=en", DataUtil.getInstance().newsItems.get(1).showMoreURL.toString());
        // The first dialog shown is the loading ProgressDialog. It must have been dismissed by
        // now, which shows loading finished before the assertions run.
        assertTrue(ShadowDialog.getShownDialogs().get(0).getClass().getSimpleName().contains("ProgressDialog"));
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertNotNull(DataUtil.getInstance().getLastStartedAt());
    }

    /**
     * A null active NetworkInfo is how the shadowed ConnectivityManager reports that no network is
     * connected.
     */
    private static void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineStartAlertsTheOfflineNews() throws Exception {
        goOffline();
        // AppHost.start is used rather than startOnline, so the start keeps the offline state that
        // goOffline has just set.
        MainActivity activity = AppHost.start();

        assertEquals(activity.getString(R.string.newsOfTheDayOfflineTitle), AppHost.latestDialogTitle());
        // The overlay must exist even though no spot was loaded (the next line checks that the
        // spot list is empty).
        assertNotNull(AppHost.overlay(activity, MapMarkerOverlay.class));
        assertTrue(DataUtil.getInstance().spots.isEmpty());
    }

    @Test
    public void aMainScreenMadeAnewShowsTheHeldSpotsAndTheOfflineNewsOnItself() throws Exception {
        AppHost.startOnline();
        // The first activity is taken through pause, stop and destroy before a second MainActivity
        // is built. Any spots the new screen shows must therefore come from what outlived the
        // first activity.
        AppHost.controller.pause().stop().destroy();
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pending tasks are run before asserting, because the dialog and markers may be produced
        // by queued work rather than during setup().
        AppHost.drainTasks();

        assertEquals(6, AppHost.overlay(activity, MapMarkerOverlay.class).size());
        assertEquals(activity.getString(R.string.newsOfTheDayOfflineTitle), AppHost.latestDialogTitle());
        // The alert's context wraps the new activity rather than the destroyed one, so the offline
        // news is shown on the screen now in front.
        assertSame(activity, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one GPS location request may be registered once the activity has been rebuilt.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void stoppingStoresTheLoadedSpotsWithCountryAndCity() throws Exception {
        AppHost.startOnline();
        // The activity is stopped but not destroyed, so the write checked below has to happen by
        // onStop.
        AppHost.controller.pause().stop();

        MYSQLUtil sqlHelper = DataUtil.getInstance().sqlHelper;
        Cursor cursor = sqlHelper.getReadableDatabase().rawQuery(
                "select country, city from tableSpots where id = ?", new String[] {"6"});
        assertTrue(cursor.moveToFirst());
        assertEquals("Germany", cursor.getString(0));
        assertEquals("Potsdam", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void everyHitGoesToTheTrackerMadeFromTheConstants() throws Exception {
        AppHost.startOnline();

        String userID = PIWIKTrackerConstants.getInstance().getUserID();
        boolean screenTracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            // The Tracker stub logs each hit as "<trackingURL> user <userID>: <hit>". A line with
            // another prefix therefore comes from a tracker built with other values than
            // PIWIKTrackerConstants.
            assertTrue(item.msg.startsWith(PIWIKTrackerConstants.trackingURL + " user " + userID));
            // A screen view is logged as "screen path / title", so a line ending in "MainActivity"
            // counts as the main screen being tracked.
            screenTracked |= item.msg.endsWith("MainActivity");
        }
        assertTrue(screenTracked);
    }

    @Test
    public void aDeviceLanguageThatNoSpotHasFallsBackToEnglish() throws Exception {
        // The default locale is set before start so the app reads French. currentLanguage stays
        // French, while the spot and news texts come back in English.
        Locale.setDefault(Locale.FRENCH);
        AppHost.startOnline();

        assertEquals(Locale.FRENCH, DataUtil.getInstance().currentLanguage);
        assertEquals("Street workout", AppHost.spot(1).sports.get(1).title);
        assertEquals("New spots in Potsdam", AppHost.latestDialogTitle());
    }
}
