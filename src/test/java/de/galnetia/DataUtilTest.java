/*
 * Tests the geometry helpers of DataUtil and the four spot comparators. Each test gets a new
 * DataUtil from resetting the singletons before getInstance.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galnetia.comperators.SpotCurrentDistanceComperator;
import de.galnetia.comperators.SpotDateComperator;
import de.galnetia.comperators.SpotRatingComperator;
import de.galnetia.comperators.SpotTitleComperator;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
    private DataUtil dataUtil;

    @Before
    public void freshDataUtil() throws Exception {
        // Clearing the singleton first keeps spots from other tests out of this instance.
        AppHost.resetSingletons();
        dataUtil = DataUtil.getInstance();
    }

    private static Spot spot(String title, int rating, float currentDistance, long updatedAt, GeoPoint location) {
        // The id is the title's hash code, and updatedAt is milliseconds since the epoch.
        Spot spot = new Spot(title, title.hashCode(), new Date(updatedAt));
        spot.rating = rating;
        spot.currentDistance = currentDistance;
        spot.location = location;
        return spot;
    }

    @Test
    public void centreFarthestPointAndRange() {
        GeoPoint a = new GeoPoint(52000000, 13000000);
        GeoPoint b = new GeoPoint(53000000, 14000000);
        // The centre is the mean of the coordinates: 52 and 53 degrees give 52.5.
        assertEquals(new GeoPoint(52500000, 13500000), dataUtil.calculateCenterPointFromGeoPoints(Arrays.asList(a, b)));
        // Forty-two copies of the same point have that point as their centre.
        assertEquals(a, dataUtil.calculateCenterPointFromGeoPoints(Collections.nCopies(42, a)));
        assertEquals(b, dataUtil.calculateFarestPointFromGeopoints(Arrays.asList(a, b), a));
        // With no points, the farthest point is the reference point itself.
        assertEquals(a, dataUtil.calculateFarestPointFromGeopoints(new ArrayList<GeoPoint>(), a));

        // A step of 0.01° north is about 1.1 km, so near is about 1.1 km from a and far about 2.2
        // km. A 1.5 km range keeps only near.
        Spot near = spot("near", 0, -1, 0, new GeoPoint(52010000, 13000000));
        Spot far = spot("far", 0, -1, 0, new GeoPoint(52020000, 13000000));
        assertEquals(Arrays.asList(near), dataUtil.findSpotsWithinRange(a, 1.5, Arrays.asList(near, far)));
        // A null centre returns an empty list rather than any spot.
        assertTrue(dataUtil.findSpotsWithinRange(null, 100, Arrays.asList(near, far)).isEmpty());
    }

    @Test
    public void theComparatorsOrderByTitleRatingDistanceAndDate() {
        Spot apple = spot("apple", 2, 500, 2000, null);
        Spot zoo = spot("Zoo", 5, -1, 1000, null);
        Spot middle = spot("middle", 3, 20, 3000, null);
        // "Zoo" comes before "apple", the order plain String comparison gives because uppercase
        // letters sort before lowercase.
        assertEquals(Arrays.asList(zoo, apple, middle), sorted(new SpotTitleComperator(), apple, zoo, middle));
        // Highest rating first: 5, 3, 2.
        assertEquals(Arrays.asList(zoo, middle, apple), sorted(new SpotRatingComperator(), apple, zoo, middle));
        // Smallest distance first. The -1 of zoo sorts before 20 and 500.
        assertEquals(Arrays.asList(zoo, middle, apple), sorted(new SpotCurrentDistanceComperator(), apple, zoo, middle));
        Spot halfAMetreFarther = spot("halfAMetreFarther", 3, 20.5f, 3000, null);
        // A gap of half a metre must decide the order, so distances are compared without cutting
        // them to whole metres.
        assertEquals(Arrays.asList(middle, halfAMetreFarther), sorted(new SpotCurrentDistanceComperator(), halfAMetreFarther, middle));
        // Newest first: 3000, 2000, 1000.
        assertEquals(Arrays.asList(middle, apple, zoo), sorted(new SpotDateComperator(), apple, zoo, middle));
    }

    @SuppressWarnings("unchecked")
    private static List<Spot> sorted(Comparator comparator, Spot... spots) {
        List<Spot> list = new ArrayList<Spot>(Arrays.asList(spots));
        Collections.sort(list, comparator);
        return list;
    }
}
