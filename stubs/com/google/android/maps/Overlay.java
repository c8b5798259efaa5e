// Stand-in for the Google Maps add-on's Overlay (see README): a layer on a MapView.
package com.google.android.maps;

/**
 * Draws nothing: unlike the add-on's Overlay, it has no draw method.
 */
public abstract class Overlay {

    /** a tap on the map at this point; true when the overlay handled it */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
