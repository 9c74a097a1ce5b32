/*
 * Process-wide holder of the loaded spots and news items, tied to the main activity, its database
 * helper and background tasks. The first getInstance call creates the single instance. Only a
 * non-null activity passed on that call sets mainActivity and sqlHelper, which the database,
 * connectivity, loading and filtering methods dereference. Loading either starts an online update
 * task or builds an offline news item, and filtering hands its parameters to a task. The geometry
 * helpers compute farthest points, centers and range queries over spot locations.
 */
package de.galnetia.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.galnetia.R;
import de.galnetia.activities.MainActivity;
import de.galnetia.database.MYSQLUtil;
import de.galnetia.tasks.FilterSpotsTask;
import de.galnetia.tasks.ResetFilterSpotsTask;
import de.galnetia.tasks.UpdateAllSpotsOnlineTask;
import de.galnetia.tracker.PIWIKTrackerConstants;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.osmdroid.util.GeoPoint;

public class DataUtil {
    /**
     * createNewSpot locks on this list object while appending, so other code that touches it
     * concurrently has to lock the same object to coordinate.
     */
    public List<Spot> spots;
    public List<NewsItem> newsItems;

    public MYSQLUtil sqlHelper;
    public MainActivity mainActivity;
    private UUID myuuid;

    public Locale currentLanguage;

    private static DataUtil ourInstance;

    /**
     * Returns the existing instance if there is one and ignores ma, so the activity is attached
     * only when this overload makes the first call.
     */
    public static DataUtil getInstance(MainActivity ma) {
        if(ourInstance == null) {
            ourInstance = new DataUtil(ma);
        }
        return ourInstance;
    }

    /**
     * Creates the instance without an activity if none exists yet. On that instance mainActivity
     * and sqlHelper then stay null.
     */
    public static DataUtil getInstance() {
        if(ourInstance == null) {
            ourInstance = new DataUtil(null);
        }
        return ourInstance;
    }

    private DataUtil(MainActivity ma) {
        this.spots = new ArrayList();
        this.newsItems = new ArrayList();

        if (ma != null) {
            this.mainActivity = ma;
            this.sqlHelper = new MYSQLUtil(ma.getApplicationContext());
        }

        // currentLanguage is assigned after the generator lookup, so if SHA1PRNG is unavailable
        // the exception skips that assignment and currentLanguage stays null.
        try {
            SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
            myuuid = new UUID(prng.nextLong(),prng.nextLong());
            this.currentLanguage = Locale.getDefault();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs sqlHelper, which exists only when the instance was created with an activity. The same
     * holds for the two methods below.
     */
    public void safeAllSpotsToDatabase() {
        sqlHelper.safeSpots(this.spots);
    }

    public void safeLastStartedAt(Date lastStartedAt) {
        sqlHelper.updateOrInsertLastStartedAt(lastStartedAt);
    }

    public Date getLastStartedAt() {
        return sqlHelper.getLastStartedAt();
    }

    /**
     * Maps each locale from availableLocales to its language code, keeping that order.
     */
    public List<String> availableLanguages(){
        List<Locale> locales = this.availableLocales();
        List<String> languages = new ArrayList();

        for (Locale l : locales) {
            languages.add(l.getLanguage());
        }

        return languages;
    }

    /**
     * Scans every spot's translations and collects one Locale per distinct language code, in order
     * of first appearance. contains relies on Locale.equals, and the Locale constructor lowercases
     * the code, so "DE" and "de" count once.
     */
    public List<Locale> availableLocales(){
        List<Locale> availableLocales = new ArrayList();

        for (Spot s : this.spots) {
            for (SpotTranslation st : s.spotTranslations.values()) {
                Locale l = new Locale(st.languageCode);
                if(!availableLocales.contains(l)) {
                    availableLocales.add(l);
                }
            }
        }

        return availableLocales;
    }

    /**
     * Any exception counts as offline, for example a null mainActivity, or getActiveNetworkInfo
     * returning null when no network is active.
     */
    public boolean isOnline() {
        boolean isOnline;

        try {
            ConnectivityManager cm =	(ConnectivityManager) mainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net =	cm.getActiveNetworkInfo();
            isOnline = net.isConnectedOrConnecting();
        }catch (Exception e) {
            isOnline = false;
        }


        return isOnline;
    }

    /**
     * The spot gets a fresh random id and one Date for both createdAt and updatedAt before it is
     * appended.
     */
    public Spot createNewSpot(String title) {
        Spot newSpot = new Spot(title, createNewID(), new Date());

        synchronized (spots) {
            spots.add(newSpot);
        }

        return newSpot;
    }

    /**
     * Keeps the low 32 bits of the UUID's least significant half, so the id is random and may be
     * negative.
     */
    public int createNewID() {
        UUID myuuid = UUID.randomUUID();
        long longUUID = myuuid.getLeastSignificantBits();
        return (int) longUUID;
    }

    /**
     * Online, the update task runs asynchronously and this method returns at once. Offline, spots
     * become viewable and a localized offline news item is added and announced. Exceptions from
     * either branch go to the tracker as error events instead of propagating.
     */
    public void loadCompleteData(boolean isOnline) {
        try {
            if (isOnline) {
                UpdateAllSpotsOnlineTask updateTask = new UpdateAllSpotsOnlineTask(null);
                updateTask.execute();
            } else {
                DataUtil.getInstance().mainActivity.setSpotsViewable(true);

                NewsItem offlineNewsItem = new NewsItem(createNewID());
                offlineNewsItem.title = mainActivity.getResources().getString(R.string.newsOfTheDayOfflineTitle);
                offlineNewsItem.description = mainActivity.getResources().getString(R.string.newsOfTheDayOfflineDescription);

                newsItems.add(offlineNewsItem);
                mainActivity.showNewsOfTheDayAlert();
            }
        } catch (Exception e) {
            mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.ERROR_EVENT, "Error when updating", e.toString());
        }
    }

    /**
     * The search event is tracked on every call, but the filter task starts only when
     * prepareToFilter is true.
     */
    public void filterSpots(boolean prepareToFilter, AbstractMap<String, String> spotSearchParamters) {
        DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.SEARCH_EVENT, "User is searching ", "query \"" + spotSearchParamters + "\"");

        if (prepareToFilter) {
            FilterSpotsTask updateTask = new FilterSpotsTask(spotSearchParamters);
            updateTask.execute();
        }
    }

    /**
     * Does nothing unless prepareToFilter is true.
     */
    public void resetFilterSpots(boolean prepareToFilter) {
        if (prepareToFilter) {
            ResetFilterSpotsTask updateTask = new ResetFilterSpotsTask();
            updateTask.execute();
        }
    }


    /**
     * Collects each spot's location in list order and delegates to the GeoPoint version.
     */
    public GeoPoint calculateFarestPointFromSpots(List<Spot> spots, GeoPoint referenceGeoPoint) {
        List<GeoPoint> geopoints = new ArrayList();

        for (Spot spot : spots) {
            geopoints.add(spot.location);
        }

        return calculateFarestPointFromGeopoints(geopoints, referenceGeoPoint);
    }

    /**
     * The search starts at -1, so the first point always wins because distances are not negative.
     * Ties keep the earlier point because the test is strict, and an empty list returns
     * referenceGeoPoint itself. Example: distances 5, 12, 12 pick the second point.
     */
    public GeoPoint calculateFarestPointFromGeopoints(List<GeoPoint> spotGeoPoints, GeoPoint referenceGeoPoint) {
        GeoPoint actualFarestPoint = referenceGeoPoint;
        float actualFarest = -1;

        for (GeoPoint geopoint : spotGeoPoints) {
            float actualDistanceFromReferenceGeoPoint = referenceGeoPoint.distanceTo(geopoint);

            if (actualDistanceFromReferenceGeoPoint > actualFarest) {
                actualFarest = actualDistanceFromReferenceGeoPoint;
                actualFarestPoint = geopoint;
            }
        }

        return actualFarestPoint;
    }

    /**
     * Gathers each spot's location and delegates to the averaging method below.
     */
    public GeoPoint calculateCenterPointFromSpots(List<Spot> spots) {
        List<GeoPoint> spotGeoPoints = new ArrayList();

        for (Spot spot : spots) {
            spotGeoPoints.add(spot.location);
        }

        return calculateCenterPointFromGeoPoints(spotGeoPoints);
    }

    /**
     * Averages microdegree values, summed in long, e.g. 52000000 and 53000000 give 52500000. An
     * empty list throws ArithmeticException.
     */
    public GeoPoint calculateCenterPointFromGeoPoints(List<GeoPoint> spotGeoPoints) {
        long tempLatitude = 0;
        long tempLongitude = 0;

        for (GeoPoint geopoint : spotGeoPoints) {
            tempLatitude = tempLatitude + geopoint.getLatitudeE6();
            tempLongitude = tempLongitude + geopoint.getLongitudeE6();
        }

        // Long division truncates toward zero, e.g. a sum of 3 over 2 points gives 1.
        tempLatitude = tempLatitude  / spotGeoPoints.size();
        tempLongitude = tempLongitude / spotGeoPoints.size();

        // Each average lies within the range of its int inputs, so narrowing back to int loses
        // nothing.
        GeoPoint centerGeoPoint = new GeoPoint((int) tempLatitude, (int) tempLongitude);

        return centerGeoPoint;
    }

    /**
     * centerRange is in kilometers and the bound is inclusive; a null center returns an empty
     * list. Example: a spot 2500 m away gives 2.5 km and is kept for a range of 2.5.
     */
    public List<Spot> findSpotsWithinRange(GeoPoint centerGeoPoint, double centerRange, List<Spot> spots) {
        List<Spot> nearbySpots = new ArrayList<>();

        if (centerGeoPoint != null) {
            for (Spot spot : spots) {
                GeoPoint spotGeoPoint = spot.location;
                // kilometers, the distance is given in meters
                float actualDistanceInKilometers = Math.abs(centerGeoPoint.distanceTo(spotGeoPoint) / 1000);

                if (actualDistanceInKilometers <= centerRange) {
                    nearbySpots.add(spot);
                }
            }
        }

        return nearbySpots;
    }
}
