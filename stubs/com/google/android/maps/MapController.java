// Stand-in for the Google Maps add-on's MapController (see README): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {

    /** zoom level 1 shows the whole earth; each level halves the span */
    private static final int MAX_ZOOM = 21;
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Moves the centre at once, whereas the add-on's animateTo pans there over time.
     */
    public void animateTo(GeoPoint point) {
        mapView.center = point;
    }

    public void setZoom(int zoomLevel) {
        mapView.zoomLevel = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
    }

    /** the closest zoom level that still shows both spans (in micro-degrees) */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = 1;
        while (zoom < MAX_ZOOM && 360000000L >> zoom >= Math.max(latSpanE6, lonSpanE6)) {
            zoom++;
        }
        setZoom(zoom);
    }
}
