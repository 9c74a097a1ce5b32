/*
 * Plain holder pairing an item name with a drawable, printable for debugging.
 */
package de.galnetia.gui;

import android.graphics.drawable.Drawable;

public class StringDrawablePair {
	public String itemName;
	public Drawable drawable;
	
	@Override
	public String toString() {
		return "StringDrawablePair{" +
				"itemName='" + itemName + '\'' +
				", drawable=" + drawable +
				'}';
	}
}
