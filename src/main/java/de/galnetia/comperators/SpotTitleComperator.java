/*
 * Orders spots by title with String.compareTo, which compares by UTF-16 code unit and is
 * case-sensitive, so "Zoo" sorts before "apple". Non-Spot pairs tie.
 */
package de.galnetia.comperators;

import de.galnetia.data.Spot;

import java.util.Comparator;

public class SpotTitleComperator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof Spot && o2 instanceof Spot) {
            String title1 = ((Spot) o1).title;
            String title2 = ((Spot) o2).title;

            return title1.compareTo(title2);
        } else {
            return 0;
        }
    }
}
