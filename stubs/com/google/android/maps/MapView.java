// Stand-in for the Google Maps add-on's MapView (see README). It keeps the map's centre, zoom level
// and overlays and shows its built-in zoom controls; it draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final ZoomControls zoomControls;
    private ZoomButtonsController zoomButtonsController;
    GeoPoint center = new GeoPoint(0, 0);
    int zoomLevel = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomControls = new ZoomControls(context);
        zoomControls.setVisibility(View.GONE);
        zoomControls.setOnZoomInClickListener(v -> controller.setZoom(zoomLevel + 1));
        zoomControls.setOnZoomOutClickListener(v -> controller.setZoom(zoomLevel - 1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Shows or hides a ZoomControls view that stays on screen, whereas the add-on's built-in
     * controls pop up on touch and fade out again.
     */
    public void setBuiltInZoomControls(boolean on) {
        zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public ZoomButtonsController getZoomButtonsController() {
        if (zoomButtonsController == null) {
            zoomButtonsController = new ZoomButtonsController(this);
        }
        return zoomButtonsController;
    }
}
