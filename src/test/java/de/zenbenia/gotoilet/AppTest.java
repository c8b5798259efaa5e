/*
 * Base of the Robolectric tests. Before each test it starts a ToiletWebService, points the app at
 * it through the service system property, and clears the toilet cache and last location that the
 * app keeps in statics. Helpers take the GoToiletActivity launcher through its lifecycle, reach
 * its embedded map activity, simulate GPS fixes, drive the main looper and read back markers,
 * icons and menu state. Every launcher is remembered so stopService can cancel the location timer
 * of its map.
 */
package de.zenbenia.gotoilet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.gson.Gson;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.frontend.common.service.WebServiceClient;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;
import de.zenbenia.gotoilet.overlay.ToiletOverlayItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservice.ToiletWebService;

/**
 * Runs the app from its launcher against the web-service stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** inside the stand-in's data */
    static final double LAT = 52.52, LON = 13.405;

    /**
     * Replaced by each startService call, which also moves the service property to the new port.
     */
    protected ToiletWebService service;

    /**
     * Filled by created and read by stopService; each test instance gets a new list.
     */
    private final List<GoToiletActivity> launched = new ArrayList<>();

    @Before
    public void startService() throws IOException {
        // Asks for port 0 and builds the URL from getPort, the port the service reports.
        startService(0);
        // forget what earlier tests left in the app's statics
        ToiletCache.getInstance().setRequest(0, 0, 0);
        Analytics.setLastLocation(null);
    }

    void startService(int port) throws IOException {
        service = new ToiletWebService(port);
        // Set before any activity runs, since baseUrl reads the property on every call.
        System.setProperty(WebServiceClient.SERVICE_PROPERTY,
                "http://127.0.0.1:" + service.getPort());
    }

    @After
    public void stopService() {
        service.stop();
        // no waiting hint of this test's maps may reach a later test
        for (GoToiletActivity launcher : launched) {
            ToiletMapActivity map = map(launcher);
            // Checks both, since a launcher's map tab may hold no activity and a map may never
            // have set its timer.
            if (map != null && map.locationTimer != null) {
                map.locationTimer.cancel();
            }
        }
    }

    /**
     * Stops after create, so a test can change the location manager before start and resume.
     */
    ActivityController<GoToiletActivity> created(Intent intent) {
        ActivityController<GoToiletActivity> controller =
                Robolectric.buildActivity(GoToiletActivity.class, intent).create();
        launched.add(controller.get());
        return controller;
    }

    ActivityController<GoToiletActivity> started(Intent intent) {
        // Follows the lifecycle order of a real launch, up to visible.
        return created(intent).start().postCreate(null).resume().visible();
    }

    GoToiletActivity launch(Intent intent) {
        return started(intent).get();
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
        // Runs pending main-looper work before the fix is delivered.
        idle();
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** idles the main looper until the condition holds, while background tasks run */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds 20 ms apart, about ten seconds plus idle time, before failing.
        // Each round idles first, so results that background tasks posted to the main looper are
        // applied.
        for (int i = 0; i < 500; i++) {
            idle();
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

    static Toilet toilet(ToiletItemizedOverlay markers, int i) {
        return ((ToiletOverlayItem) markers.getItem(i)).getToilet();
    }

    /** the osm ids of the toilets on the map, in their order */
    static List<Long> shownIds(ToiletMapActivity map) {
        List<Long> ids = new ArrayList<>();
        // markers(map) must be non-null here; it is looked up again on every round.
        for (int i = 0; i < markers(map).size(); i++) {
            ids.add(toilet(markers(map), i).getOsmId());
        }
        return ids;
    }

    /** toilet 1001 of the stand-in's data, as the app gets it */
    static Toilet alexanderplatz() {
        // Gson's lenient parsing accepts the unquoted keys and values; populateFormattedName then
        // fills the translated amenity from the app's strings.
        Toilet toilet = new Gson().fromJson("{osmId: 1001, name: 'Alexanderplatz WC', amenity: toilets,"
                + " street: Alexanderplatz, latitude: 52.5219, longitude: 13.4132}", Toilet.class);
        toilet.populateFormattedName(RuntimeEnvironment.getApplication());
        return toilet;
    }

    /** the drawable resource an item's marker was made from */
    static int icon(ToiletItemizedOverlay markers, int i) {
        // Robolectric's shadow records the resource id a drawable came from; getMarker(0) is the
        // item's marker for the empty state set.
        return shadowOf(markers.getItem(i).getMarker(0)).getCreatedFromResId();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean menuOpen(ToiletMapActivity map) {
        // Reads the window's panel state by reflection, since no public call tells whether the
        // options menu shows; a panel that does not exist yet counts as closed.
        Object panel = ReflectionHelpers.callInstanceMethod(map.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
                ClassParameter.from(boolean.class, false));
        return panel != null && (boolean) ReflectionHelpers.getField(panel, "isOpen");
    }
}
