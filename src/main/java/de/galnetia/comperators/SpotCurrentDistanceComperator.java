package de.galnetia.comperators;

import de.galnetia.data.Spot;

import java.util.Comparator;

/**
 * Orders spots by currentDistance, ascending.
 */
public class SpotCurrentDistanceComperator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Anything that is not a Spot compares as equal.
        if (o1 instanceof Spot && o2 instanceof Spot) {
            float distance1 = ((Spot) o1).currentDistance;
            float distance2 = ((Spot) o2).currentDistance;

            // The difference is cast to int, so 3.9 and 3.2 give 0 and count as equal.
            return (int) (distance1 - distance2);
        } else {
            return 0;
        }
    }
}
