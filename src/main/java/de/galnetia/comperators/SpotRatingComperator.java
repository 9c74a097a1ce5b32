/*
 * Orders spots by rating, highest first: the int ratings are boxed and the comparison is negated,
 * so 5 comes before 3. Non-Spot pairs compare equal.
 */
package de.galnetia.comperators;

import de.galnetia.data.Spot;

import java.util.Comparator;

public class SpotRatingComperator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof Spot && o2 instanceof Spot) {
            Integer rating1 = ((Spot) o1).rating;
            Integer rating2 = ((Spot) o2).rating;

            return - rating1.compareTo(rating2);
        } else {
            return 0;
        }
    }
}
