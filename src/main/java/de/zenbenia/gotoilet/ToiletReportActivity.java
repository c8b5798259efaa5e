/*
 * Lets the user send a free-text report about the toilet passed in the "td" extra. The send button
 * hands the toilet and comment to ToiletService; on success it thanks the user, disables the
 * inputs, returns RESULT_OK and closes, while a failed submit leaves the screen open. Without a
 * toilet the page shows no details and the button does nothing.
 */
package de.zenbenia.gotoilet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.service.ToiletService;

/**
 * view to display the toilet report page
 * 
 */
public class ToiletReportActivity extends Activity {

    Toilet toilet;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        Analytics.getTracker(this).trackPageView("/Map/Detail/Report");
        // As on the rating screen, the intent must carry extras; only "td" may be absent.
        toilet = (Toilet) this.getIntent().getExtras().get("td");
        if (toilet != null) {
            ((TextView) findViewById(R.id.toilet_name)).setText(toilet.getName());
            ((TextView) findViewById(R.id.toilet_amenity)).setText(toilet.getAmenityTranslated());
            ((TextView) findViewById(R.id.toilet_street)).setText(toilet.getStreet());
            final Button reportButton = (Button) findViewById(R.id.reportSendButton);
            reportButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    EditText editText = (EditText) findViewById(R.id.reportComment);
                    // The comment goes in as typed, empty text included.
                    if (ToiletService.getInstance().submitReport(ToiletReportActivity.this, 
                            toilet, editText.getText().toString())) {
                        Toast.makeText(getApplicationContext(), 
                            R.string.report_thanks, Toast.LENGTH_LONG).show();
                        editText.setEnabled(false);
                        reportButton.setEnabled(false);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}
