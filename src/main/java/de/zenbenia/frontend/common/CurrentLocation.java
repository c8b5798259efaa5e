/*
 * Computes the spans and midpoint of the box around a list of GeoPoints, in the integer
 * micro-degrees of getLatitudeE6 and getLongitudeE6. Each public method scans the list through max
 * and min, once per bound.
 */
package de.zenbenia.frontend.common;

import com.google.android.maps.GeoPoint;

import java.util.List;

/**
 * The bounding box of map points, in micro-degrees.
 */
public final class CurrentLocation {

	private CurrentLocation() {
	}

	public static int getLatitudeSpan(final List<GeoPoint> points) {
		return max(points, true) - min(points, true);
	}

	public static int getLongitudeSpan(final List<GeoPoint> points) {
		return max(points, false) - min(points, false);
	}

	/** the middle of the bounding box */
	public static GeoPoint getCenter(final List<GeoPoint> points) {
		// Integer division rounds toward zero; e.g. latitudes 52520000 and 52521900 give 52520950,
		// and longitudes 13405000 and 13413200 give 13409100.
		return new GeoPoint((max(points, true) + min(points, true)) / 2,
				(max(points, false) + min(points, false)) / 2);
	}

	private static int max(final List<GeoPoint> points, final boolean latitude) {
		// Starts below every int, so an empty list returns Integer.MIN_VALUE.
		int max = Integer.MIN_VALUE;
		for (GeoPoint point : points) {
			max = Math.max(max, latitude ? point.getLatitudeE6() : point.getLongitudeE6());
		}
		return max;
	}

	private static int min(final List<GeoPoint> points, final boolean latitude) {
		// Starts above every int, so an empty list returns Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;
		for (GeoPoint point : points) {
			min = Math.min(min, latitude ? point.getLatitudeE6() : point.getLongitudeE6());
		}
		return min;
	}
}
