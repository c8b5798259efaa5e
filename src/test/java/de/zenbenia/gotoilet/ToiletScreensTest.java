package de.zenbenia.gotoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;
import de.zenbenia.gotoilet.service.GetToiletsNearTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import webservice.ToiletWebService;

/** Jobs: tap a toilet, rate it, report it, add one. */
public class ToiletScreensTest extends AppTest {

    @Test
    public void tapShowsTheToiletAndOffersRateAndReport() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        ToiletItemizedOverlay markers = markers(map);
        // The tap goes through the stub ItemizedOverlay, which picks the nearest marker within
        // 1000 micro-degrees on both axes. Tapping the toilet's own point gives distance 0, so its
        // marker wins.
        assertTrue(markers.onTap(alexanderplatz().getGeoPoint(), mapView(map)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alexanderplatz WC", shadowOf(dialog).getTitle());
        // The message is the translated amenity, a line break, then the street.
        assertEquals(text(R.string.amenity_toilets) + "\nAlexanderplatz", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        IntentForResult rate = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(ToiletRatingActivity.class.getName(), rate.intent.getComponent().getClassName());
        assertEquals(1001, ((Toilet) rate.intent.getSerializableExtra("td")).getOsmId());
        // Rating is started with request code 0; the add form later uses 2.
        assertEquals(0, rate.requestCode);

        // The first dialog closed on the positive click, so a second tap opens a new one for the
        // report button.
        markers.onTap(alexanderplatz().getGeoPoint(), mapView(map));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ToiletReportActivity.class.getName(),
                shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // the map reloads when the rating screen returns RESULT_OK
        shadowOf(map).receiveResult(rate.intent, Activity.RESULT_OK, null);
        // Overlays are compared by identity: a reload installs a new ToiletItemizedOverlay even
        // when the toilets are the same.
        waitFor(() -> markers(map) != markers);
    }

    @Test
    public void ratingIsSentAndTheScreenCloses() {
        ToiletRatingActivity rating = screen(ToiletRatingActivity.class);
        assertEquals("Alexanderplatz WC", ((TextView) rating.findViewById(R.id.toilet_name)).getText());
        RatingBar stars = rating.findViewById(R.id.rating);
        int[] labels = {R.string.rating_1, R.string.rating_2, R.string.rating_3, R.string.rating_4,
            R.string.rating_5};
        // Each star count shows its own label; for example, a rating of 3 shows labels[2],
        // R.string.rating_3.
        for (int i = 1; i <= 5; i++) {
            stars.setRating(i);
            assertEquals(text(labels[i - 1]),
                    ((TextView) rating.findViewById(R.id.ratingText)).getText().toString());
        }
        stars.setRating(4);
        ((EditText) rating.findViewById(R.id.ratingComment)).setText("clean");
        rating.findViewById(R.id.ratingSendButton).performClick();
        // List.of compares with equals, so exactly one rating, for toilet 1001 with 4 stars and
        // the comment, must have reached the service.
        assertEquals(List.of(new ToiletWebService.Rating(1001, 4, "clean")), service.ratings);
        assertEquals(text(R.string.rating_thanks), ShadowToast.getTextOfLatestToast());
        assertClosedOk(rating);
    }

    @Test
    public void reportIsSentAndTheScreenCloses() {
        ToiletReportActivity report = screen(ToiletReportActivity.class);
        ((EditText) report.findViewById(R.id.reportComment)).setText("door broken");
        report.findViewById(R.id.reportSendButton).performClick();
        assertEquals(List.of(new ToiletWebService.Report(1001, "door broken")), service.reports);
        assertEquals(text(R.string.report_thanks), ShadowToast.getTextOfLatestToast());
        assertClosedOk(report);
    }

    @Test
    public void refusedOrUnsentFormsStayOpen() {
        ToiletRatingActivity rating = screen(ToiletRatingActivity.class);
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(0);
        // A zero-star rating is refused before sending: the toast starts with the invalid-input
        // text, the screen stays open and the comment field stays editable.
        rating.findViewById(R.id.ratingSendButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.error_invalid_input)));
        assertFalse(rating.isFinishing());
        assertTrue(rating.findViewById(R.id.ratingComment).isEnabled());

        ToiletReportActivity report = screen(ToiletReportActivity.class);
        // A report whose comment was never filled is refused the same way.
        report.findViewById(R.id.reportSendButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.error_invalid_input)));
        assertFalse(report.isFinishing());

        AddToiletActivity add = Robolectric.buildActivity(AddToiletActivity.class).setup().get();
        // So is an add form whose name was never filled.
        add.findViewById(R.id.addToiletSendButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.error_invalid_input)));
        assertFalse(add.isFinishing());
        // The service's list is still at 13 toilets, so the refused add stored nothing.
        assertEquals(13, service.toilets.size());

        service.stop();
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(3);
        // With the service stopped, a valid three-star rating on the same screen gets the
        // no-connection toast and the screen stays open. Neither this send nor the refused ones
        // left anything in ratings or reports.
        rating.findViewById(R.id.ratingSendButton).performClick();
        assertEquals(text(R.string.error_no_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());
        assertTrue(service.ratings.isEmpty() && service.reports.isEmpty());
    }

    @Test
    public void addedToiletIsStoredAtTheLastRequestsPlace() throws Exception {
        ToiletMapActivity map = map(launch(new Intent()));
        fix(map, LAT, LON);
        waitFor(() -> markers(map) != null);
        shadowOf(map).clickMenuItem(R.id.addtoilet);
        IntentForResult form = shadowOf(map).getNextStartedActivityForResult();
        // Request code 2 marks the add form among the map's results.
        assertEquals(2, form.requestCode);
        // The form is built from the very intent the map started, so it gets whatever extras the
        // map put in.
        AddToiletActivity add = Robolectric.buildActivity(AddToiletActivity.class, form.intent)
                .setup().get();
        ((EditText) add.findViewById(R.id.addToiletName)).setText("New WC");
        add.findViewById(R.id.addToiletSendButton).performClick();
        assertEquals(text(R.string.addtoilet_thanks), ShadowToast.getTextOfLatestToast());
        assertClosedOk(add);

        // A one-slot array carries the callback's result out of the lambda, which can only capture
        // effectively final locals.
        Object[] answer = new Object[1];
        // Asks for 11 toilets at the place of the last request; the new one, stored right there,
        // must come first in the answer.
        new GetToiletsNearTask(new GetToiletsNearTask.NearTaskArgs(map, Analytics.getLastLocation(),
                11, (result, param) -> answer[0] = result)).execute();
        waitFor(() -> answer[0] != null);
        assertEquals("New WC", ((List<?>) answer[0]).stream().map(t -> ((Toilet) t).getName())
                .findFirst().get());
    }

    /** a toilet's screen, as the map starts it */
    static <T extends Activity> T screen(Class<T> type) {
        // The toilet rides in the "td" extra, the same key the map's rating intent carries in the
        // first test.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("td", alexanderplatz())).setup().get();
    }

    static void assertClosedOk(Activity activity) {
        // RESULT_OK is the result that makes the map reload, as the first test shows.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
