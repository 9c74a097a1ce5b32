package de.galnetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.galnetia.activities.MainActivity;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.jsonReader.JSONReaderUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import example.backend.BackendServer;

/**
 * Starts the app as Android does, with the backend stand-in running and fresh singletons, and
 * waits for its background tasks.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Each field whose type is the class itself is set to null through reflection, so the next
     * getInstance builds a new object.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[] {DataUtil.class, JSONReaderUtil.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Kept so that tests can drive later lifecycle steps of the last started activity.
     */
    public static ActivityController<MainActivity> controller;

    public static MainActivity start() throws Exception {
        BackendServer.start();
        resetSingletons();
        // setup runs create, start, resume and makes the activity visible, so onCreate has already
        // started the data load.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Starts online and waits until the spots are loaded and every task that follows has run.
     */
    public static MainActivity startOnline() throws Exception {
        MainActivity activity = start();
        // The spots list fills once loading has run through the main looper.
        waitFor(() -> !DataUtil.getInstance().spots.isEmpty());
        drainTasks();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; background tasks run on their own threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up with an AssertionError after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idle runs work posted to the main thread, such as onPostExecute. The sleep gives the
            // background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted while the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until every AsyncTask started so far has finished, its onPostExecute included.
     */
    public static void drainTasks() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs one task after another in order, so the countdown runs only
        // after every task queued before it. Each of those tasks posts its result to the main
        // thread before the next starts, and the final idle in waitFor runs those posts.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        waitFor(() -> latch.getCount() == 0);
    }

    public static MapView mapView(MainActivity activity) {
        return (MapView) activity.findViewById(R.id.mapview);
    }

    /**
     * Returns the first overlay of the type in drawing order, or null when there is none.
     */
    public static <T extends Overlay> T overlay(MainActivity activity, Class<T> type) {
        for (Overlay overlay : mapView(activity).getOverlays()) {
            if (type.isInstance(overlay)) {
                return type.cast(overlay);
            }
        }
        return null;
    }

    /**
     * Returns null when no loaded spot has the id.
     */
    public static Spot spot(int id) {
        for (Spot spot : DataUtil.getInstance().spots) {
            if (spot.id == id) {
                return spot;
            }
        }
        return null;
    }

    public static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is converted with String.valueOf, so a missing title gives the text "null".
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
