// Stand-in for the Google Maps add-on's OverlayItem (see README): a marked point of an ItemizedOverlay.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /** null: the overlay's default marker is drawn */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /**
     * Ignores stateBitset; the add-on's version sets the marker drawable's state from it.
     */
    public Drawable getMarker(int stateBitset) {
        return marker;
    }
}
