package de.zenbenia.gotoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;

import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;
import de.zenbenia.gotoilet.service.GetToiletsNearTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job: toilets near the user, shown on the map. */
public class ToiletsNearTest extends AppTest {

    @Test
    public void firstFixShowsTheNearestToilets() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        // Ten ids, nearest first from the fix, because the count preference is at its default.
        assertEquals(List.of(1003L, 1005L, 1002L, 1004L, 1007L, 1008L, 1001L, 1009L, 1006L, 1010L),
                shownIds(map));
        ToiletItemizedOverlay markers = markers(map);
        // A toilet without a name shows the unnamed_toilet text. The "toilets" amenity is
        // translated, while "cafe" at index 2 comes through unchanged.
        assertEquals(text(R.string.unnamed_toilet), toilet(markers, 0).getName());
        assertEquals(text(R.string.amenity_toilets), toilet(markers, 0).getAmenityTranslated());
        assertEquals("cafe", toilet(markers, 2).getAmenityTranslated());
        assertEquals(R.drawable.marker_toilets, icon(markers, 0));
        assertEquals(R.drawable.marker_restaurant, icon(markers, 1));
        // An amenity without its own marker image, like the cafe, gets the default marker.
        assertEquals(R.drawable.marker_toilet_default, icon(markers, 2));
        // the toilets and the user fit
        assertEquals(new GeoPoint(52516250, 13411500), mapView(map).getMapCenter());
        // In the stub's zoomToSpan, zoom 13 means the larger span s satisfies 360000000 >> 13 =
        // 43945 < s <= 360000000 >> 12 = 87890 micro-degrees, roughly 0.044 to 0.088 degrees.
        assertEquals(13, mapView(map).getZoomLevel());
        // The tip about tapping an icon comes with the first markers.
        assertTrue(ShadowToast.showedToast(text(R.string.tip_on_icon)));
    }

    @Test
    public void asksForTheSetCountOfTheNearestWithinTheRadius() throws Exception {
        // Written before launch, so the very first request asks for three.
        setToiletCount("3");
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        assertEquals(List.of(1003L, 1005L, 1002L), shownIds(map));

        // Refresh asks around the map's centre; 1010 lies 5.8 km away
        setToiletCount("20");
        mapView(map).getController().animateTo(new GeoPoint(52514500, 13350000));
        shadowOf(map).clickMenuItem(R.id.refresh);
        // The old overlay is already non-null, so the wait is for one with more than three
        // markers. Ten come back although twenty are allowed.
        waitFor(() -> markers(map) != null && markers(map).size() > 3);
        assertEquals(List.of(1011L, 1009L, 1008L, 1002L, 1004L, 1003L, 1007L, 1005L, 1001L, 1006L),
                shownIds(map));

        // an emptied setting asks for the default count
        setToiletCount("");
        // My location asks again around the fix. The wait ends when 1003, the nearest there, is
        // first again.
        shadowOf(map).clickMenuItem(R.id.myLocation);
        waitFor(() -> shownIds(map).get(0) == 1003L);
        // The fallback is 10, the same value the settings screen starts with in TabsTest.
        assertEquals(10, markers(map).size());
    }

    @Test
    public void refusedRequestTellsTheUserAndShowsNothing() throws Exception {
        setToiletCount("0");
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        // String.valueOf turns a missing toast into "null", so the check can run before any toast
        // has been shown.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(text(R.string.error_invalid_input)));
        // A count of 0 is refused, and no overlay is ever set.
        assertNull(markers(map));
    }

    @Test
    public void sameRequestIsAnsweredFromTheStoreAnotherPlaceAsksAgain() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        ToiletItemizedOverlay first = markers(map);
        service.stop();

        shadowOf(map).clickMenuItem(R.id.myLocation);
        // My location centres on the fix at zoom 17 straight away, before any answer arrives.
        assertEquals(new GeoPoint(52520000, 13405000), mapView(map).getMapCenter());
        assertEquals(17, mapView(map).getZoomLevel());
        // A new overlay with ten markers and no error dialog, even though the service is down,
        // shows the same request was answered from the store.
        waitFor(() -> markers(map) != first);
        assertEquals(10, markers(map).size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        mapView(map).getController().animateTo(new GeoPoint(52514500, 13350000));
        // A different centre is a new request, which the stopped service can't answer, so the
        // error dialog appears.
        shadowOf(map).clickMenuItem(R.id.refresh);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void noServiceOffersRetry() throws Exception {
        // The port is kept so startService can bring the service back where the app already
        // points.
        int port = service.getPort();
        service.stop();
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.error_no_connect), shadowOf(dialog).getMessage());
        assertEquals(text(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertNull(markers(map));

        startService(port);
        // The positive button retries the request, which is now answered with the default ten.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> markers(map) != null);
        assertEquals(10, markers(map).size());
    }

    @Test
    public void noToiletsNearbyToastsNothingFound() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, 10, 10);
        waitFor(() -> ShadowToast.showedToast(text(R.string.error_nothingFound)));
        assertNull(markers(map));
    }

    @Test
    public void executeSyncronReportsWhetherTheServiceAnswered() {
        Location here = new Location("gps");
        here.setLatitude(LAT);
        here.setLongitude(LON);
        GetToiletsNearTask.NearTaskArgs args = new GetToiletsNearTask.NearTaskArgs(
                RuntimeEnvironment.getApplication(), here, 5, (result, param) -> { });
        // executeSyncron returns true when the service answered. With the service stopped, the
        // same arguments give false.
        assertTrue(new GetToiletsNearTask(args).executeSyncron());
        service.stop();
        assertFalse(new GetToiletsNearTask(args).executeSyncron());
    }

    static void setToiletCount(String count) {
        // The count is stored as a string, the way the EditTextPreference keeps it. commit returns
        // only after the value is written, so the next launch or menu click reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("toilet_count", count).commit();
    }
}
