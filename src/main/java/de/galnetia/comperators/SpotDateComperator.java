/*
 * Orders spots newest first by negating the updatedAt comparison. Non-Spot pairs compare equal,
 * and a null updatedAt makes Date.compareTo throw.
 */
package de.galnetia.comperators;

import de.galnetia.data.Spot;

import java.util.Comparator;
import java.util.Date;

public class SpotDateComperator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof Spot && o2 instanceof Spot) {
            Date date1 = ((Spot) o1).updatedAt;
            Date date2 = ((Spot) o2).updatedAt;

            return - date1.compareTo(date2);
        } else {
            return 0;
        }
    }
}
