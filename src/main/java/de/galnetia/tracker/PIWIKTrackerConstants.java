/*
 * Holds the event category labels and tracking endpoint, plus one lazily created instance whose
 * getUserID joins the app's version name and the device's Android ID into a user identifier.
 */
package de.galnetia.tracker;

import android.content.pm.PackageManager;
import android.provider.Settings;

import de.galnetia.data.DataUtil;

public class PIWIKTrackerConstants {

    private static PIWIKTrackerConstants trackerConstantsInstance;
    public final static String trackingURL = "http://analytics.example/piwik.php";
    public static final String CATEGORY_NAVIGATION_EVENT = "Navigation Event";
    public static final String CATEGORY_VIEW_EVENT = "ViewEvent";
    public static final String CATEGORY_ASYNCH_EVENT = "Asynch task event";
    public static final String ERROR_EVENT = "Error Event";
    public static final String CATEGORY_GPS_EVENT = "GPS Event";
    public static final String SEARCH_EVENT = "Search Event";
    public static final String BATTERY_STATUS = "Battery status";


    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static PIWIKTrackerConstants getInstance() {
        if (trackerConstantsInstance == null) {
            trackerConstantsInstance = new PIWIKTrackerConstants();
        }
        return trackerConstantsInstance;
    }

    private PIWIKTrackerConstants() {
        super();
    }

    /**
     * Reads through the main activity held by DataUtil, so that activity must be set before this
     * is called.
     */
    public String getUserID() {
        String android_id = Settings.Secure.getString(DataUtil.getInstance().mainActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Kept if the package lookup throws, so an identifier is still returned.
        String versionname = "AppVersion not found -";
        try {
            versionname = DataUtil.getInstance().mainActivity.getPackageManager().getPackageInfo(
                    DataUtil.getInstance().mainActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: version 1.2 and ID abc give "1.2-abc"; a failed lookup gives "AppVersion not
        // found --abc".
        return versionname + "-" + android_id;
    }
}
