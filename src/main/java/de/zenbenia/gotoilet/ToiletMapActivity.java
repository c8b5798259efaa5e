/*
 * Shows a map around the user's position with markers for nearby toilets loaded in the background.
 * The first location fix, the my-location and refresh menu items and a successful return from the
 * add screen each pass a Location to loadToiletsNear, whose task calls back into showToilets to
 * rebuild the marker overlay and fit the view. Until a fix arrives or toilets are shown, a Timer
 * repeats a waiting hint every 10 s, reading volatile flags from its own thread and posting to
 * Handlers for the toasts. onPause stops location updates and the timer.
 */
package de.zenbenia.gotoilet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.frontend.common.CurrentLocation;
import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;
import de.zenbenia.gotoilet.overlay.ToiletLocationOverlay;
import de.zenbenia.gotoilet.overlay.ToiletOverlayItem;
import de.zenbenia.gotoilet.util.MarkerIcons;
import de.zenbenia.gotoilet.data.IGoToiletConstants;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.service.GetToiletsNearTask;
import de.zenbenia.gotoilet.service.LoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ToiletMapActivity extends MapActivity {

    private static final String TAG = ToiletMapActivity.class.getSimpleName();
    /**
     * Set only when the user declines to open the location settings; from then on onResume skips
     * all location handling and the wait tasks stop rescheduling. Volatile because the Timer
     * thread reads it.
     */
    protected volatile boolean locationDisabled;
    /**
     * Created anew on each onResume while there is no fix, and cancelled by the first fix, by
     * showToilets once markers appear and by onPause, after which its tasks can no longer
     * reschedule.
     */
    protected Timer locationTimer;
    private MyLocationOverlay myLocationOverlay;
    private MapView mapView;
    private ToiletItemizedOverlay toiletOverlay;
    private SharedPreferences preferences;
    /**
     * Volatile, like gotFix below, because the wait tasks read both from the Timer thread; once
     * either is true they stop showing hints.
     */
    private volatile boolean toiletsShown;
    private volatile boolean gotFix;
    /**
     * True after onStop, so the delayed startup menu is not opened on a screen that has left view.
     * Reset only in onCreate when that menu is scheduled.
     */
    private boolean stopped;
    /**
     * Created along with the activity, so it handles messages on the UI thread; GpsWaitTask sends
     * to it from the Timer thread, where a toast can't be shown. The toast appears only while
     * Analytics reports no GPS fix.
     */
    private final Handler gpsWaitHandler = new Handler() {
        @Override
        public final void handleMessage(final Message m) {
            if (!Analytics.hasGpsFix()) {
                Toast.makeText(getBaseContext(), 
                        getResources().getText(R.string.waiting_for_gps), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Same as the handler above but with the generic waiting text; LocationWaitTask uses it in
     * every case other than GPS enabled with network disabled.
     */
    private final Handler locationWaitHandler = new Handler() {
        @Override
        public final void handleMessage(final Message m) {
            if (!Analytics.hasGpsFix()) {
                Toast.makeText(getBaseContext(), 
                        getResources().getText(R.string.waiting_for_location), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.maplayout);
        mapView = (MapView) findViewById(R.id.map);
        Analytics.getTracker(this).trackPageView("/Map");
        myLocationOverlay = new ToiletLocationOverlay(this, mapView);
        final MapController controller = mapView.getController();
        preferences = getSharedPreferences("preferences_file", Context.MODE_PRIVATE);

        // Runs once, on the overlay's first location: marks the fix so the wait hints stop,
        // cancels the hint timer, centres the map on the position and loads toilets around that
        // fix.
        myLocationOverlay.runOnFirstFix(new Runnable() {
            @Override
            public final void run() {
                gotFix = true;
                if (locationTimer != null) {
                    locationTimer.cancel();
                }
                controller.animateTo(myLocationOverlay.getMyLocation());
                loadToiletsNear(myLocationOverlay.getLastFix());
            }
        });

        // The overlay must be on the map for the user's position to be drawn.
        mapView.getOverlays().add(myLocationOverlay);

        // opening the options menu for the first time when we start up
        if (preferences.getBoolean("showOptionsMenu", true)) {
            // Cleared so openOptionsMenuIfActive opens the menu unless onStop runs before the 700
            // ms delay ends.
            stopped = false;

            // open the menu after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // If the activity's window is already gone when the delay ends, showing the
                    // menu throws BadTokenException, which is swallowed.
                    try {
                        openOptionsMenuIfActive();
                    } catch (WindowManager.BadTokenException wme) {
                        // ignore problems here
                    }
                }
            }, 700);

            // close the menu again a few seconds later
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Fires 4 s after the open (4700 − 700 ms) and runs without the stopped check.
                    try {
                        closeOptionsMenu();
                    } catch (WindowManager.BadTokenException wme) {
                        // ignore problems here
                    }
                }
            } , 4700);
        }
    }

    /**
     * For a null location only a "position unknown" toast is shown; otherwise the location is
     * recorded in Analytics, the wanted toilet count is read from the default preferences and a
     * GetToiletsNearTask is started with both. Markers change only when the task reports back
     * through the LoadCallback.
     */
    private void loadToiletsNear(final Location location) {
        if (location == null) {
            Toast.makeText(getBaseContext(), 
                    getResources().getText(R.string.position_unknown), Toast.LENGTH_LONG).show();
        } else {
            // Stored so onActivityResult can reload around this same point after a screen returns
            // RESULT_OK.
            Analytics.setLastLocation(location);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Stored as a string; an emptied setting counts as the default "10".
            final String toiletCount = prefs.getString("toilet_count",
                    IGoToiletConstants.DEFAULT_TOILET_COUNT);
            // Builds and starts the task on the UI thread whatever thread calls this method; the
            // first-fix callback is one of its callers.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    new GetToiletsNearTask(new GetToiletsNearTask.NearTaskArgs(getActivity(), location, 
                            Integer.valueOf(toiletCount.length() == 0 ? IGoToiletConstants.DEFAULT_TOILET_COUNT
                                    : toiletCount), new LoadCallback() {

                                @SuppressWarnings("unchecked")
                                @Override
                                public void onLoaded(final Object result, final Object param) {
                                    List<Toilet> toilets = (List<Toilet>) result;
                                    // The param is cast back to the task's args, and its location,
                                    // not the latest fix, is what showToilets fits the view
                                    // around.
                                    GetToiletsNearTask.NearTaskArgs params = (GetToiletsNearTask.NearTaskArgs) param;
                                    showToilets(toilets, params.getLocation());
                                }
                            })).execute();
                }
            });
        }
    }

    /**
     * Replaces the toilet overlay with one built from the list and zooms the map to cover every
     * toilet plus the given location. An empty list removes the old markers, leaves the field null
     * and neither moves the map nor stops the hints. Any exception on the way is only logged, so
     * an update can stop partway.
     */
    public final void showToilets(final List<Toilet> toilets, final Location location) {
        try {
            List<Overlay> mapOverlays = mapView.getOverlays();
            // The old overlay is cleared and taken off the map first, so repeated loads don't
            // stack marker layers.
            if (toiletOverlay != null) {
                toiletOverlay.clear();
                mapOverlays.remove(toiletOverlay);
            }
            if (! toilets.isEmpty()) {
                Drawable toiletMarker = getResources().getDrawable(R.drawable.marker_toilet_default);
                // The bounds put the drawable's bottom centre on the point: a 32×40 drawable gets
                // (-16, -40, 16, 0), so the pin's tip, not its top-left corner, marks the
                // coordinate.
                toiletMarker.setBounds(-toiletMarker.getIntrinsicWidth() /2, -toiletMarker.getIntrinsicHeight(),
                        toiletMarker.getIntrinsicWidth() /2, 0);
                // Gets the default marker; each item below carries its own icon, which MarkerIcons
                // picks per toilet.
                toiletOverlay = new ToiletItemizedOverlay(toiletMarker, mapView, this);

                List<GeoPoint> points = new ArrayList<GeoPoint>();

                for (int i = 0; i < toilets.size(); i++) {
                    Toilet toilet = toilets.get(i);
                    ToiletOverlayItem item = new ToiletOverlayItem(toilet);
                    Drawable marker = getResources().getDrawable(MarkerIcons.iconFor(toilet));
                    marker.setBounds(-marker.getIntrinsicWidth() /2, -marker.getIntrinsicHeight(),
                            marker.getIntrinsicWidth() /2, 0);
                    item.setMarker(marker);

                    toiletOverlay.addItem(item);
                    // The points gather every toilet position for the span and centre computed
                    // below.
                    points.add(toilets.get(i).getGeoPoint());
                }

                // also add the current location to the list of points
                int locLatitude = (int) (location.getLatitude() * 1E6);
                // Converts to micro-degrees as GeoPoint expects: a latitude of 52.52 becomes
                // 52520000, and the cast truncates toward zero.
                int locLongitude = (int) (location.getLongitude() * 1E6);
                points.add(new GeoPoint(locLatitude, locLongitude));

                mapOverlays.add(toiletOverlay);

                // update map by fitting the markers in and animate to show all markers
                MapController controller = mapView.getController();
                controller.zoomToSpan(CurrentLocation.getLatitudeSpan(points), 
                        CurrentLocation.getLongitudeSpan(points));
                controller.animateTo(CurrentLocation.getCenter(points));

                // inform user about click or tap options
                if (preferences.getBoolean("usageHints", true)) {
                    // Shown after every non-empty load while the usageHints setting is on, which
                    // it is by default.
                    Toast.makeText(getApplicationContext(), 
                            getApplicationContext().getResources().getText(R.string.tip_on_icon), 
                            Toast.LENGTH_LONG).show();
                }

                // Marks success so the wait tasks stop, and cancels the hint timer as the first
                // fix does.
                toiletsShown = true;
                if (locationTimer != null) {
                    locationTimer.cancel();
                }
            } else {
                toiletOverlay = null;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The items come from the mapmenu resource and are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.mapmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handled items return true; any other item goes to the superclass and its result is
        // returned.
        switch (item.getItemId()) {
            case R.id.myLocation: {
                MapController controller = mapView.getController();
                // getMyLocation gives the map point used for centring, getLastFix the Location
                // used for the search; without a current position only a toast is shown.
                if (myLocationOverlay.getMyLocation() == null) {
                    Toast.makeText(getBaseContext(), 
                            getResources().getText(R.string.position_unknown), Toast.LENGTH_LONG).show();
                } else {
                    controller.animateTo(myLocationOverlay.getMyLocation());
                    controller.setZoom(17);
                    loadToiletsNear(myLocationOverlay.getLastFix());
                }
                break;
            }
            case R.id.refresh: {
                // The map centre is in micro-degrees, so dividing by 1E6 gives degrees: 52520000
                // becomes 52.52. The search uses wherever the user has panned to, not the device
                // position.
                double lat = mapView.getMapCenter().getLatitudeE6() / 1E6;
                double lon = mapView.getMapCenter().getLongitudeE6() / 1E6;
                // Only carries the coordinates; the "gps" provider name is a label with no fix
                // behind it.
                Location location = new Location("gps");
                location.setLatitude(lat);
                location.setLongitude(lon);
                loadToiletsNear(location);
                break;
            }
            case R.id.addtoilet: {
                Intent i = new Intent(getApplicationContext(), AddToiletActivity.class);
                // Request code 2; onActivityResult reloads the toilets when this screen returns
                // RESULT_OK.
                startActivityForResult(i, 2);
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    /**
     * If the overlay cannot enable location, asks whether to open location settings. Otherwise,
     * while there is no fix, starts a 10 s hint timer. Then applies the zoom-control preference.
     * If the parent's intent carries a toilet under "td", fits it and the user, once there is a fix,
     * into view and highlights its marker, once toilets are shown.
     */
    @Override
    protected void onResume() {
        // Both flags are set only inside the no-fix block below, where a provider lookup that
        // throws counts as disabled.
        boolean gpsEnabled, networkEnabled;
        // Once the user has declined, no prompt, toast or hint timer appears on later resumes.
        if (! locationDisabled) {
            // enableMyLocation returns false when it could register no location provider; the
            // dialog then offers the system location settings.
            if (! myLocationOverlay.enableMyLocation()) {
                Analytics.setLocationDisabled(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getText(R.string.location_detection_disabled_text))
                .setTitle(getResources().getText(R.string.location_detection_disabled_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.Yes), 
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1 is not handled in onActivityResult; when the user comes
                        // back, onResume runs again and retries enableMyLocation.
                        startActivityForResult(intent, 1);
                        Analytics.setLocationDisabled(false);
                    }
                })
                .setNegativeButton(getResources().getText(R.string.No), 
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int id) {
                        // Set before the follow-up dialog so later resumes skip the prompt and the
                        // running wait tasks stop rescheduling.
                        locationDisabled = true;
                        dialog.cancel();
                        new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.location_detection_disabled_title)
                        .setMessage(R.string.focus_map_and_click_refresh)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialog, 
                                    final int id) {
                                dialog.cancel();
                                Analytics.setLocationDisabled(false);
                            }
                        } ).show();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // The toast is skipped when a fix or toilets already exist, such as on returning
                // from another screen.
                if (! gotFix && ! toiletsShown) {
                    Toast.makeText(getBaseContext(), 
                            getResources().getText(R.string.retrieving_location), Toast.LENGTH_LONG).show();
                }
            }
            // Also reached while the settings dialog is still open; the tasks recheck
            // locationDisabled before each hint.
            if (! gotFix) {
                // A fresh Timer each time, since onPause cancels the old one and a cancelled Timer
                // accepts no new tasks.
                locationTimer = new Timer();
                LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(
                        Context.LOCATION_SERVICE);
                try {
                    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    gpsEnabled = false;
                }
                try {
                    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex){
                    networkEnabled = false;
                }
                // GPS on with network off gets the GPS-specific hint; every other combination,
                // both off included, gets the generic one.
                if (gpsEnabled && ! networkEnabled) {
                    locationTimer.schedule(new GpsWaitTask(), 10000);
                } else {
                    locationTimer.schedule(new LocationWaitTask(), 10000);
                }
            }
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The built-in zoom controls show when the setting was never saved.
        boolean showZoom = sharedPrefs.getBoolean("show_zoom_controls", true);

        mapView.setBuiltInZoomControls(showZoom);

        try {
            // The intent is the parent activity's, so a toilet is focused only when this map runs
            // inside a parent started with a "td" extra.
            Intent intent = getParent() != null ? getParent().getIntent() : null;
            if (getParent() != null && intent != null && intent.getExtras() != null) {
                // If the extras hold no "td", t is null and its first use throws; the catch below
                // only logs that.
                Toilet t = (Toilet) intent.getExtras().get("td");

                List<GeoPoint> points = new ArrayList<GeoPoint>();

                // Before the first fix the view fits the toilet alone.
                if (myLocationOverlay.getMyLocation() != null) {
                    points.add(myLocationOverlay.getMyLocation());
                }
                points.add(t.getGeoPoint());

                MapController controller = mapView.getController();

                // Fits the map so the user and the toilet are both visible, centred between them.
                controller.zoomToSpan(CurrentLocation.getLatitudeSpan(points), 
                        CurrentLocation.getLongitudeSpan(points));
                controller.animateTo(CurrentLocation.getCenter(points));

                // Only the item whose getOsmId() matches gets the focus marker; every other item
                // has its marker reset. Before toilets are loaded there is no item to mark.
                for (int i = 0; toiletOverlay != null && i < toiletOverlay.size(); i++) {
                    ToiletOverlayItem item = (ToiletOverlayItem) toiletOverlay.getItem(i);
                    if (item.getToilet().getOsmId() == t.getOsmId()) {
                        // The focus marker gets the same bottom-centre anchoring as the normal
                        // markers.
                        Drawable marker = getResources().getDrawable(R.drawable.marker_toilet_focus);
                        marker.setBounds(-marker.getIntrinsicWidth() /2, -marker.getIntrinsicHeight(),
                                marker.getIntrinsicWidth() /2, 0);
                        item.setMarker(marker);
                        toiletOverlay.setFocus(item);
                    } else {
                        item.setMarker(null);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "error toilet", e);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides any visible zoom buttons so they are not left on screen while the map is paused.
        mapView.getZoomButtonsController().setVisible(false);
        super.onPause();
        // disable the location listener as long as the app is suspended
        myLocationOverlay.disableMyLocation();
        // Stops the hint loop; onResume creates a new Timer if there is still no fix.
        if (locationTimer != null) {
            locationTimer.cancel();
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 2 is the add screen; code 0 is accepted as well. Both reload around the location
        // loadToiletsNear last passed to Analytics.
        if ((requestCode == 0 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            loadToiletsNear(Analytics.getLastLocation());
        }
    }

    /**
     * Runs on the Timer thread: while still waiting it asks the UI-thread handler for the GPS hint
     * and schedules a fresh copy of itself 10 s later, since one TimerTask can't be scheduled
     * twice. The chain ends once a fix, shown toilets or a declined prompt set their flags, or
     * once the timer is cancelled.
     */
    final class GpsWaitTask extends TimerTask {
        @Override
        public final void run() {
            if (! gotFix && ! toiletsShown && ! locationDisabled) {
                getActivity().getGpsWaitHandler().sendEmptyMessage(0);
                try {
                    if (locationTimer != null) {
                        locationTimer.schedule(new GpsWaitTask(), 10000);
                    }
                } catch (IllegalStateException e) {
                    // The first fix or onPause cancelled the timer after the check above.
                }
            }
        }
    }

    /**
     * Same loop as GpsWaitTask, but posts the generic location hint.
     */
    final class LocationWaitTask extends TimerTask {
        @Override
        public final void run() {
            if (! gotFix && ! toiletsShown && ! locationDisabled) {
                getActivity().getLocationWaitHandler().sendEmptyMessage(0);
                try {
                    if (locationTimer != null) {
                        locationTimer.schedule(new LocationWaitTask(), 10000);
                    }
                } catch (IllegalStateException e) {
                    // The first fix or onPause cancelled the timer after the check above.
                }
            }
        }
    }

    /**
     * Lets the anonymous listeners and the inner tasks reach the activity, where plain this would
     * mean the inner object.
     */
    protected final ToiletMapActivity getActivity() {
        return this;
    }

    public final Handler getGpsWaitHandler() {
        return gpsWaitHandler;
    }

    public final Handler getLocationWaitHandler() {
        return locationWaitHandler;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read by openOptionsMenuIfActive, so the delayed startup menu is not opened once the
        // activity has left the screen.
        stopped = true;
    }

    /**
     * Calls the superclass directly, so this path leaves the showOptionsMenu flag set; only the
     * override below clears it.
     */
    public final void openOptionsMenuIfActive() {
        if (! stopped) {
            super.openOptionsMenu();
        }
    }

    @Override
    public void openOptionsMenu() {
        // The first menu opened through this override turns the startup menu off for later
        // launches; commit writes the change synchronously.
        if (preferences.getBoolean("showOptionsMenu", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("showOptionsMenu", false);
            editor.commit();
        }
        super.openOptionsMenu();
    }
}
