/*
 * Robolectric tests of the map screen: tapping a marker and its bubble, the details dialog with
 * pictures and nearby spots, dragging the map, navigation, and how GPS fixes are taken or dropped.
 * touch and gpsFix are package-visible and also used by DrawersTest. gpsFix feeds a fix through
 * the shadowed LocationManager and idles the main looper, so listeners have run before the caller
 * continues. The static fixes counter is shared by every call in the JVM run and only grows.
 * tapMarkerAndBubble chains the map tap, the bubble check and the bubble click that opens a
 * details dialog.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.galnetia.activities.MainActivity;
import de.galnetia.data.Attachment;
import de.galnetia.data.Spot;
import de.galnetia.gui.GeneralMarkerOverlay;
import de.galnetia.gui.MapMarkerOverlay;
import de.galnetia.gui.NavigationOverlay;
import de.galnetia.listener.MapViewOnTouchListener;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Sends one synthetic event with down time and event time both set to now and no meta state.
     * Callers pair DOWN with MOVE or UP themselves, and each event is dispatched at once on the
     * calling thread.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static long fixes;

    /**
     * A fix with the given GPS time; the host sees each an hour after the last, so that it
     * passes the fix on whatever the app's interval.
     */
    static void gpsFix(MainActivity activity, GeoPoint point, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        location.setTime(time);
        // The elapsed time advances one hour per fix: the first call sets 1 h, the second 2 h, and
        // so on, independent of the GPS time passed in.
        location.setElapsedRealtimeNanos(TimeUnit.HOURS.toNanos(++fixes));
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the queued main-thread work, so the app's location listener has handled the fix
        // before gpsFix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's ViewAnimator shadow keeps its own displayed index, so any of the switcher's
     * two views may be the one just set.
     */
    static boolean shows(ImageSwitcher imageSwitcher, Attachment attachment) {
        return attachment.drawable != null && (((ImageView) imageSwitcher.getChildAt(0)).getDrawable() == attachment.drawable
                || ((ImageView) imageSwitcher.getChildAt(1)).getDrawable() == attachment.drawable);
    }

    private static AlertDialog tapMarkerAndBubble(MainActivity activity, int index) {
        MapView mapView = AppHost.mapView(activity);
        // Converts the marker's geo point to screen pixels with the current projection; the tap
        // lands 8 pixels above that point.
        Point pixel = mapView.getProjection().toPixels(AppHost.overlay(activity, MapMarkerOverlay.class).getItem(index).getPoint(), null);
        float x = pixel.x;
        float y = pixel.y - 8;
        touch(mapView, MotionEvent.ACTION_DOWN, x, y);
        touch(mapView, MotionEvent.ACTION_UP, x, y);
        // Advances the main looper by one second, so tap handling posted with a delay has run
        // before the bubble is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View bubbleText = mapView.findViewById(R.id.bubbleLayoutTextView);
        assertEquals(AppHost.overlay(activity, MapMarkerOverlay.class).getItem(index).spot.title,
                AppHost.text(mapView, R.id.bubbleLayoutTextView));
        ((View) bubbleText.getParent()).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tappingAMarkerAndItsBubbleOpensTheSpotDetails() throws Exception {
        MainActivity activity = AppHost.startOnline();
        AlertDialog details = tapMarkerAndBubble(activity, 5);
        Spot spot = AppHost.overlay(activity, MapMarkerOverlay.class).getItem(5).spot;

        assertEquals(spot.title, String.valueOf(shadowOf(details).getTitle()));
        // After the bubble click, the bubble view is no longer found in the map view.
        assertNull(AppHost.mapView(activity).findViewById(R.id.bubbleLayoutTextView));
    }

    @Test
    public void detailsShowTextPicturesAndTheSpotsInTheArea() throws Exception {
        MainActivity activity = AppHost.startOnline();
        Spot spot = AppHost.spot(1);
        activity.showSpotDetails(spot);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("Pull-up and dip bars by the river.", AppHost.text(details.getWindow().getDecorView(), R.id.spotDetailsDescription));
        assertEquals("Tags: pull-up bar, dip station, free", AppHost.text(details.getWindow().getDecorView(), R.id.spotDetailsTags));
        Intent toFront = shadowOf(activity).getNextStartedActivity();
        // Showing the details also starts an activity whose intent carries the reorder-to-front
        // flag.
        assertTrue((toFront.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        final ImageSwitcher imageSwitcher = (ImageSwitcher) details.findViewById(R.id.spotDetailsImageSwitcher);
        Attachment[] attachments = spot.attachments.values().toArray(new Attachment[0]);
        // Pictures load asynchronously, so the test waits until the first attachment appears on
        // either of the switcher's views; its bitmap is 200 pixels wide.
        AppHost.waitFor(() -> shows(imageSwitcher, attachments[0]));
        assertEquals(200, attachments[0].drawable.getBitmap().getWidth());
        // A swipe from x 100 to 10 shows the second attachment and the reverse swipe brings back
        // the first; the order is the iteration order of attachments.values().
        touch(imageSwitcher, MotionEvent.ACTION_DOWN, 100, 10);
        touch(imageSwitcher, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(shows(imageSwitcher, attachments[1]));
        touch(imageSwitcher, MotionEvent.ACTION_DOWN, 10, 10);
        touch(imageSwitcher, MotionEvent.ACTION_UP, 100, 10);
        assertTrue(shows(imageSwitcher, attachments[0]));

        LinearLayout area = (LinearLayout) details.findViewById(R.id.spotDetailsSpotsInTheArea);
        // Four nearby spots are listed, and clicking the first opens the details of
        // spotsInTheArea.get(0).
        assertEquals(4, area.getChildCount());
        area.getChildAt(0).performClick();
        assertEquals(spot.spotsInTheArea.get(0).title, AppHost.latestDialogTitle());

        // Attachment 50 of spot 5 has no small picture, so the drawable that loads is 400 pixels
        // wide, against 200 for the first attachment above.
        Attachment withoutSmallPicture = AppHost.spot(5).attachments.get(50);
        activity.showSpotDetails(AppHost.spot(5));
        AppHost.waitFor(() -> withoutSmallPicture.drawable != null);
        assertEquals(400, withoutSmallPicture.drawable.getBitmap().getWidth());
    }

    @Test
    public void draggingTheMapKeepsTheTouchedPointUnderTheFinger() throws Exception {
        MapView mapView = AppHost.mapView(AppHost.startOnline());
        IGeoPoint touched = mapView.getProjection().fromPixels(100, 100);
        // The listener is called directly rather than through dispatch: a DOWN at (100,100), then
        // two moves adding up to an offset of (100,40).
        MapViewOnTouchListener listener = new MapViewOnTouchListener();
        long now = SystemClock.uptimeMillis();
        listener.onTouch(mapView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        listener.onTouch(mapView, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 120, 0));
        listener.onTouch(mapView, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 140, 0));

        IGeoPoint underFinger = mapView.getProjection().fromPixels(200, 140);
        // A tolerance of 200 E6 units is 0.0002 degrees.
        assertEquals(touched.getLatitudeE6(), underFinger.getLatitudeE6(), 200);
        assertEquals(touched.getLongitudeE6(), underFinger.getLongitudeE6(), 200);
    }

    @Test
    public void navigationDrawsAPathWhoseStartFollowsTheGPS() throws Exception {
        MainActivity activity = AppHost.startOnline();
        Spot spot = AppHost.spot(6);
        activity.showSpotDetails(spot);
        // The details' positive button starts navigation to spot 6, and idling lets the navigation
        // overlay be added before it is looked up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationOverlay navigation = AppHost.overlay(activity, NavigationOverlay.class);
        assertNotNull(navigation);

        GeoPoint fix = AppHost.spot(1).location;
        gpsFix(activity, fix, 1000);
        // The overlay's distance, truncated to whole metres, must be within 1 m of the
        // straight-line distance from the fix to the spot, and the same number appears in the
        // subtitle after the spot's title.
        int expected = (int) navigation.getDistance();
        assertEquals(fix.distanceTo(spot.location), expected, 1);
        assertEquals("Castle Gym: " + expected + " m", String.valueOf(activity.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void aGPSFixShowsTheOwnPositionDistancesAndTheSpotTheUserIsAt() throws Exception {
        // The sticky battery broadcast, level 42 of scale 100, is sent before start, so the app
        // can read it once it is running.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        MainActivity activity = AppHost.startOnline();
        GeoPoint fix = AppHost.spot(1).location;
        gpsFix(activity, fix, 1000);
        AppHost.drainTasks();

        // The first item of the general marker overlay is the user's own position from the GPS
        // listener.
        assertEquals(activity.gpsListener.getCurrentLocation(), AppHost.overlay(activity, GeneralMarkerOverlay.class).getItem(0).getPoint());
        assertEquals(fix.distanceTo(AppHost.spot(3).location), AppHost.spot(3).currentDistance, 1);
        // A fix exactly on spot 1 raises the login-to-spot dialog, and its positive button opens
        // the details of that spot, Riverside Bars.
        assertEquals(activity.getString(R.string.loginToSpotTitle), AppHost.latestDialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Riverside Bars", AppHost.latestDialogTitle());
        boolean batteryTracked = false;
        // Scans every log item under the Tracker tag, because the battery message may be one among
        // several entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            batteryTracked |= item.msg.endsWith("Battery status / after GPS update / battery level = 42");
        }
        assertTrue(batteryTracked);
    }

    @Test
    public void fixesSoonerThanTheIntervalAfterTheLastTakenOneAreDropped() throws Exception {
        MainActivity activity = AppHost.startOnline();
        gpsFix(activity, AppHost.spot(1).location, 1000);
        GeoPoint first = activity.gpsListener.getCurrentLocation();
        gpsFix(activity, AppHost.spot(5).location, 1000 + activity.gpsCurrentTimeUpdateInterval - 1);
        assertEquals(first, activity.gpsListener.getCurrentLocation());
        gpsFix(activity, AppHost.spot(6).location, 1000 + activity.gpsCurrentTimeUpdateInterval);
        assertEquals(AppHost.spot(6).location.getLatitude(), activity.gpsListener.getCurrentLocation().getLatitude(), 1e-5);
    }
}
