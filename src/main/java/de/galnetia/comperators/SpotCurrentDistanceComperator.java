/*
 * Orders spots by ascending currentDistance for raw-typed sorts. Any pair that is not two Spot
 * instances compares as equal.
 */
package de.galnetia.comperators;

import de.galnetia.data.Spot;

import java.util.Comparator;

public class SpotCurrentDistanceComperator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof Spot && o2 instanceof Spot) {
            float distance1 = ((Spot) o1).currentDistance;
            float distance2 = ((Spot) o2).currentDistance;

            // Float.compare treats -1 as smaller than any real distance, so spots with the
            // constructor's default sort first.
            return Float.compare(distance1, distance2);
        } else {
            return 0;
        }
    }
}
