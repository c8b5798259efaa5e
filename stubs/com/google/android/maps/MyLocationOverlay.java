// Stand-in for the Google Maps add-on's MyLocationOverlay (see README): follows the device's
// location through the context's LocationManager and runs the runOnFirstFix runnables on the first
// location.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private final LocationManager locationManager;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        // The mapView is not kept, so a fix neither draws a location marker nor redraws the map,
        // as the add-on's overlay does.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** listens to the GPS and network providers that are enabled; false when neither is */
    public boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
                enabled = true;
            }
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            runnable.run();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    public GeoPoint getMyLocation() {
        return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1E6),
                (int) (lastFix.getLongitude() * 1E6));
    }

    public Location getLastFix() {
        return lastFix;
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean first = lastFix == null;
        lastFix = location;
        if (first) {
            for (Runnable runnable : firstFixRunnables) {
                runnable.run();
            }
            firstFixRunnables.clear();
        }
    }
}
