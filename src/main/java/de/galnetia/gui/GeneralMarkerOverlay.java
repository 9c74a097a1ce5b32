/*
 * An icon overlay for GeneralMapMarker items whose tap handler does nothing and returns false, so
 * a tap on one of these markers is not consumed here.
 */
package de.galnetia.gui;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

public class GeneralMarkerOverlay extends ItemizedIconOverlay<GeneralMapMarker> {

	public GeneralMarkerOverlay(List<GeneralMapMarker> pList,
		OnItemGestureListener<GeneralMapMarker> pOnItemGestureListener,
		ResourceProxy pResourceProxy) {
	super(pList, pOnItemGestureListener, pResourceProxy);
	}
	
	@Override
	protected boolean onTap(final int index) {
		return false;
	}
}
