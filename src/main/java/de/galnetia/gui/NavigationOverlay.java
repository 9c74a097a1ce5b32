/*
 * Draws a route as a path on the map and keeps its own copy of the points in the same order. The
 * copy lets updateStartPoint swap the first point by clearing and rebuilding the path, and lets
 * getDistance add up the lengths between neighbouring points. Points must be added through
 * addPoint to land in both lists.
 */
package de.galnetia.gui;

import android.content.Context;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class NavigationOverlay extends PathOverlay {

	private ArrayList<IGeoPoint> geoPoints = new ArrayList<IGeoPoint>();

	public NavigationOverlay(int pColor, Context pContext) {
		super(pColor, pContext);
	}

	public NavigationOverlay(int pColor, ResourceProxy pResourceProxy) {
		super(pColor, pResourceProxy);
	}

	public NavigationOverlay(int pColor, float pWidth,
			ResourceProxy pResourceProxy) {
		super(pColor, pWidth, pResourceProxy);
	}

	/**
	 * Example: points A, B, C become S, B, C, and with no points yet the path becomes just S.
	 */
	public void updateStartPoint(GeoPoint aStartPoint) {
		ArrayList<IGeoPoint> savedGeoPoints = new ArrayList<IGeoPoint>();
		for (int i = 1; i < geoPoints.size(); i++) {
			savedGeoPoints.add(geoPoints.get(i));
		}
		clearPath();
		geoPoints.clear();
		addPoint(aStartPoint);
		for (IGeoPoint aPoint : savedGeoPoints) {
			addPoint(aPoint);
		}
	}

	@Override
	public void addPoint(IGeoPoint aPoint) {
		// Adds to the drawn path first and then to the copy, keeping both in the same order.
		super.addPoint(aPoint);
		geoPoints.add(aPoint);
	}

	/**
	 * With zero or one point the loop does not run and the result is 0.
	 */
	public float getDistance() {
		float distance = 0.0f;
		for (int i = 0; i < geoPoints.size() - 1; i++) {
			// Coordinates are rebuilt as integer microdegrees, dropping digits past the sixth
			// decimal, e.g. 52.5200009 becomes 52520000.
			GeoPoint geoPoint1 = new GeoPoint((int)(geoPoints.get(i).getLatitude()*1E6), (int)(geoPoints.get(i).getLongitude()*1E6));
			GeoPoint geoPoint2 = new GeoPoint((int)(geoPoints.get(i+1).getLatitude()*1E6), (int)(geoPoints.get(i+1).getLongitude()*1E6));
			distance = distance + geoPoint1.distanceTo(geoPoint2);
		}
		return distance;
	}
}
