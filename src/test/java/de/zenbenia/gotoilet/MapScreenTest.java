/*
 * Tests the map tab's jobs besides the first load: the waiting hints before a fix, the dialogs
 * when GPS is off, the options menu on first starts, the my-location item, zoom controls from the
 * settings, focusing a toilet passed to the launcher, and reloading after results from other
 * screens. Each test builds on AppTest's launch, fix and wait helpers and waits on the main looper
 * for background loads.
 */
package de.zenbenia.gotoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import com.google.android.maps.GeoPoint;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;
import de.zenbenia.gotoilet.service.GetToiletsNearTask;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs of the map screen beside the first load. */
public class MapScreenTest extends AppTest {

    @Test
    public void waitingHintsUntilTheFirstFix() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        // The first hint is already shown during launch.
        assertTrue(ShadowToast.showedToast(text(R.string.retrieving_location)));
        // Runs the hint tasks by hand instead of through locationTimer, then idles so their toast
        // is shown.
        map.new GpsWaitTask().run();
        idle();
        assertEquals(text(R.string.waiting_for_gps), ShadowToast.getTextOfLatestToast());
        map.new LocationWaitTask().run();
        idle();
        assertEquals(text(R.string.waiting_for_location), ShadowToast.getTextOfLatestToast());

        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        // Once a fix has loaded markers, neither hint task may add a toast.
        int toasts = ShadowToast.shownToastCount();
        map.new GpsWaitTask().run();
        map.new LocationWaitTask().run();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void disabledLocationAsksToOpenTheSettings() {
        ToiletMapActivity map = map(launchWithoutLocation());
        // Shown at start because the GPS provider was switched off before the map started.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.location_detection_disabled_text), shadowOf(ask).getMessage());
        // Accepting opens the system location settings from the map activity.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(map).getNextStartedActivity().getAction());

        ToiletMapActivity declined = map(launchWithoutLocation());
        // Declining shows a second dialog that tells the user to refresh by hand, and silences the
        // location hint.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(text(R.string.focus_map_and_click_refresh),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        int toasts = ShadowToast.shownToastCount();
        declined.new LocationWaitTask().run();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private GoToiletActivity launchWithoutLocation() {
        ActivityController<GoToiletActivity> controller = created(new Intent());
        // Disables GPS after create, once the map activity exists, but before it starts and
        // resumes.
        shadowOf((LocationManager) map(controller.get()).getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void menuOpensOnFirstStartsUntilOpenedByHand() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ToiletMapActivity map = map(launch(new Intent()));
        // The menu is open 700 ms after launch and closed again after 4 s more.
        looper.idleFor(Duration.ofMillis(700));
        assertTrue(menuOpen(map));
        looper.idleFor(Duration.ofMillis(4000));
        assertFalse(menuOpen(map));

        // Opening the menu by hand is remembered, so a later launch no longer opens it.
        map.openOptionsMenu();
        map.closeOptionsMenu();
        ToiletMapActivity next = map(launch(new Intent()));
        looper.idleFor(Duration.ofMillis(700));
        assertFalse(menuOpen(next));
    }

    @Test
    public void stoppedMapDoesNotOpenTheMenu() {
        ActivityController<GoToiletActivity> controller = started(new Intent());
        // Paused and stopped before 700 ms pass, so the delayed opening must not happen.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(menuOpen(map(controller.get())));
    }

    @Test
    public void myLocationWithoutFixTellsPositionUnknown() {
        ToiletMapActivity map = map(launch(new Intent()));
        // No fix has been simulated and startService cleared the last location, so there is
        // nothing to center on.
        shadowOf(map).clickMenuItem(R.id.myLocation);
        assertEquals(text(R.string.position_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomControlsFollowTheSetting() {
        ActivityController<GoToiletActivity> controller = started(new Intent());
        View zoomControls = mapView(map(controller.get())).getChildAt(0);
        assertEquals(View.VISIBLE, zoomControls.getVisibility());
        // commit writes at once, and pause plus resume makes the map read the setting again.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putBoolean("show_zoom_controls", false).commit();
        controller.pause().resume();
        assertEquals(View.GONE, zoomControls.getVisibility());
    }

    @Test
    public void focusesTheToiletTheLauncherWasStartedWith() throws Exception {
        ActivityController<GoToiletActivity> controller =
                started(new Intent().putExtra("td", alexanderplatz()));
        ToiletMapActivity map = map(controller.get());
        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        // Resumes only after the markers loaded, so the toilet from the intent can be found among
        // them.
        controller.pause().resume();
        ToiletItemizedOverlay markers = markers(map);
        // The focused toilet's index in the shown order, which need not be 0.
        int focused = shownIds(map).indexOf(1001L);
        assertSame(markers.getItem(focused), markers.getFocus());
        assertEquals(R.drawable.marker_toilet_focus, icon(markers, focused));
        // An item without its own marker returns null here and is drawn with the overlay's
        // default; item 0 is taken not to be the focused toilet.
        assertNull(markers.getItem(0).getMarker(0));
        // the user at 52.52,13.405 and the toilet at 52.5219,13.4132
        assertEquals(new GeoPoint(52520950, 13409100), mapView(map).getMapCenter());
    }

    @Test
    public void okResultsOfRatingAndAddingReload() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        // Far from LAT, LON, so the test can tell which location a reload used.
        Location munich = new Location("gps");
        munich.setLatitude(48.1372);
        munich.setLongitude(11.5756);
        Analytics.setLastLocation(munich);
        // Neither request code 1 nor a cancelled code 0 starts a request with the stored location.
        map.onActivityResult(1, Activity.RESULT_OK, null);
        map.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNotSame(munich, GetToiletsNearTask.getLastRequestLocation());

        // Code 0 with RESULT_OK reloads around the stored Munich location, where the service holds
        // toilets 1012 and 1013.
        map.onActivityResult(0, Activity.RESULT_OK, null);
        waitFor(() -> markers(map) != null);
        assertEquals(List.of(1012L, 1013L), shownIds(map));
        ToiletItemizedOverlay first = markers(map);
        // Code 2 with RESULT_OK also reloads, from the stored location.
        map.onActivityResult(2, Activity.RESULT_OK, null);
        assertSame(munich, GetToiletsNearTask.getLastRequestLocation());
        // A new overlay object shows that the second reload has finished.
        waitFor(() -> markers(map) != first);
    }
}
