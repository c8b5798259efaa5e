// Stand-in for the Google Maps add-on's ItemizedOverlay (see README): a list of items, one focused;
// a tap reaches the item at (nearest to, within 0.001 degrees of) the tapped point.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private static final int TAP_TOLERANCE_E6 = 1000;
    private final List<Item> items = new ArrayList<Item>();
    private Item focus;

    /** nothing is drawn here, so the default marker is not kept */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** reads the items through createItem, after they changed */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
        if (!items.contains(focus)) {
            focus = null;
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    public void setFocus(Item item) {
        focus = item;
    }

    public Item getFocus() {
        return focus;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        int nearest = -1;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            long dLat = items.get(i).getPoint().getLatitudeE6() - point.getLatitudeE6();
            long dLon = items.get(i).getPoint().getLongitudeE6() - point.getLongitudeE6();
            if (Math.abs(dLat) <= TAP_TOLERANCE_E6 && Math.abs(dLon) <= TAP_TOLERANCE_E6
                    && dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = i;
            }
        }
        return nearest >= 0 && onTap(nearest);
    }

    protected boolean onTap(int index) {
        return false;
    }
}
