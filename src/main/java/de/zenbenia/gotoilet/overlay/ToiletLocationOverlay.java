/*
 * Uses MyLocationOverlay unchanged, so the position marker and its location updates come wholly
 * from the library class.
 */
package de.zenbenia.gotoilet.overlay;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The user's position on the map.
 */
public class ToiletLocationOverlay extends MyLocationOverlay {

	public ToiletLocationOverlay(final Context context, final MapView mapView) {
		super(context, mapView);
	}
}
