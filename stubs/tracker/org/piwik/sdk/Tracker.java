/*
 * Stand-in for the analytics tracker (no tracker SDK is served here): it writes each hit to the
 * log with the tracking URL and the user id it was made with, and sends nothing.
 */
package org.piwik.sdk;

import android.util.Log;

public class Tracker {
    private static final String TAG = "Tracker";
    private final String trackingURL;
    private final String userID;

    public Tracker(String trackingURL, String userID) {
        this.trackingURL = trackingURL;
        this.userID = userID;
    }

    public void trackScreenView(String path, String title) {
        log("screen " + path + " / " + title);
    }

    public void trackEvent(String category, String action, String label) {
        log("event " + category + " / " + action + " / " + label);
    }

    public void trackEvent(String category, String action, String label, int value) {
        log("event " + category + " / " + action + " / " + label + " = " + value);
    }

    private void log(String hit) {
        Log.i(TAG, trackingURL + " user " + userID + ": " + hit);
    }
}
