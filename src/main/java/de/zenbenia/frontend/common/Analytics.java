/*
 * Keeps app-wide static state: the tracker, which getTracker takes from the library's single
 * instance whatever context is passed, and the last location, which stays stored for
 * getLastLocation and hasGpsFix until null is set again.
 */
package de.zenbenia.frontend.common;

import android.content.Context;
import android.location.Location;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The app's page tracker and what it knows of the user's location.
 */
public final class Analytics {

	/**
	 * Static, so it outlives any one activity; callers clear it by passing null.
	 */
	private static Location lastLocation;

	private static boolean locationDisabled;

	private Analytics() {
	}

	public static GoogleAnalyticsTracker getTracker(final Context context) {
		return GoogleAnalyticsTracker.getInstance();
	}

	public static void setLastLocation(final Location location) {
		lastLocation = location;
	}

	public static Location getLastLocation() {
		return lastLocation;
	}

	/** whether a location has been stored */
	public static boolean hasGpsFix() {
		return lastLocation != null;
	}

	/** set while the user is asked to turn location detection on */
	public static void setLocationDisabled(final boolean disabled) {
		locationDisabled = disabled;
	}
}
