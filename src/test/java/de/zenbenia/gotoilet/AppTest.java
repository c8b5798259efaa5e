package de.zenbenia.gotoilet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.frontend.common.service.g;
import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import webservice.ToiletWebService;

/**
 * Runs the app from its launcher against the web-service stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** inside the stand-in's data */
    static final double LAT = 52.52, LON = 13.405;

    protected ToiletWebService service;

    @Before
    public void startService() throws IOException {
        service = new ToiletWebService(0);
        System.setProperty(g.SERVICE_PROPERTY, "http://127.0.0.1:" + service.getPort());
        // forget what earlier tests left in the app's statics
        b_2.c().b(0, 0, 0);
        Analytics.setLastLocation(null);
    }

    @After
    public void stopService() {
        service.stop();
    }

    static GoToiletActivity launch(Intent intent) {
        return Robolectric.buildActivity(GoToiletActivity.class, intent).setup().get();
    }

    static ToiletMapActivity map(GoToiletActivity launcher) {
        return (ToiletMapActivity) launcher.getLocalActivityManager().getActivity("map");
    }

    static void fix(ToiletMapActivity map, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** idles the main looper until the condition holds, while background tasks run */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static MapView mapView(ToiletMapActivity map) {
        return map.findViewById(R.id.map);
    }

    /** the toilet markers on the map, null when none */
    static ToiletItemizedOverlay markers(ToiletMapActivity map) {
        for (Overlay overlay : mapView(map).getOverlays()) {
            if (overlay instanceof ToiletItemizedOverlay) {
                return (ToiletItemizedOverlay) overlay;
            }
        }
        return null;
    }
}
