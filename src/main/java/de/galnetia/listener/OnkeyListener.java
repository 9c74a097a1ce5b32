/*
 * Consumes Home and Search keys for any action and Enter only on key down; every other key passes
 * on to the view.
 */
package de.galnetia.listener;

import android.view.KeyEvent;
import android.view.View;

public class OnkeyListener implements View.OnKeyListener {
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH ||
				((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			return true;
		} else {
			return false;
		}
	}
}
