/*
 * Drives the app once from the command line and prints what a user would see. main turns the
 * optional latitude and longitude arguments into system properties and runs the single test method
 * through JUnitCore. run launches the tab activity, collects the tab titles, feeds the map a fix
 * from those properties and waits for a visible outcome. It then writes one text block with the
 * map centre and zoom, each marker, the latest toast and any dialog still showing.
 */
package de.zenbenia.gotoilet;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.overlay.ToiletItemizedOverlay;
import de.zenbenia.gotoilet.overlay.ToiletOverlayItem;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the launcher under Robolectric against the web-service stand-in,
 * gives the map one location fix, as the device would, and prints what the screen then shows.
 * Not part of the test run.
 */
public class Start extends AppTest {

    public static void main(String[] args) {
        // Arguments travel as system properties because JUnitCore builds its own Start instance
        // and run takes no parameters. With only one argument, the longitude falls back to LON. A
        // non-numeric argument fails parseDouble inside run, and the failed run gives exit code 1.
        System.setProperty("start.lat", args.length > 0 ? args[0] : String.valueOf(LAT));
        System.setProperty("start.lon", args.length > 1 ? args[1] : String.valueOf(LON));
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        GoToiletActivity launcher = launch(new Intent(Intent.ACTION_MAIN));
        TabWidget tabs = launcher.getTabWidget();
        StringBuilder screen = new StringBuilder("Tabs:");
        // Each tab's indicator is searched for the platform's title view, so the line reads like
        // "Tabs: [a] [b] [c]", in tab order.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(" [").append(((TextView) tabs.getChildTabViewAt(i)
                    .findViewById(android.R.id.title)).getText()).append(']');
        }
        ToiletMapActivity map = map(launcher);
        // Counting toasts before the fix lets the wait below end only on a toast raised by this
        // fix, not on one left over from launching.
        int toasts = ShadowToast.shownToastCount();
        double latitude = Double.parseDouble(System.getProperty("start.lat"));
        double longitude = Double.parseDouble(System.getProperty("start.lon"));
        fix(map, latitude, longitude);
        // Either outcome ends the wait: a toast after an answer or a refusal, or a dialog when the
        // service can't be reached.
        waitFor(() -> ShadowToast.shownToastCount() > toasts
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        screen.append("\nMap tab, location fix ").append(latitude).append(',').append(longitude)
                .append(", centre ").append(mapView(map).getMapCenter())
                .append(", zoom ").append(mapView(map).getZoomLevel());
        ToiletItemizedOverlay markers = markers(map);
        // markers is null when no answer reached the map, and then no marker lines are printed.
        for (int i = 0; markers != null && i < markers.size(); i++) {
            Toilet toilet = ((ToiletOverlayItem) markers.getItem(i)).getToilet();
            screen.append("\n  marker ").append(toilet.getGeoPoint()).append("  ")
                    .append(toilet.getName()).append(" (").append(toilet.getAmenityTranslated())
                    .append("), ").append(toilet.getStreet());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was shown and dismissed earlier is still the latest one, so isShowing
        // keeps it out of the output.
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shown = shadowOf(dialog);
            screen.append("\nDialog: ").append(shown.getTitle()).append(": ")
                    .append(shown.getMessage());
        }
        System.out.println(screen);
    }
}
