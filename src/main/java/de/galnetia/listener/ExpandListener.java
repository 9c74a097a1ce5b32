/*
 * Logs menu item expand and collapse events to standard output and returns true for both, so the
 * action view is allowed to expand and to collapse.
 */
package de.galnetia.listener;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

public class ExpandListener implements MenuItemCompat.OnActionExpandListener {

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		System.out.println("onMenuItemActionExpand");
		System.out.println(item);

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		System.out.println("onMenuItemActionCollapse");
		System.out.println(item);

		return true;
	}
	
}
