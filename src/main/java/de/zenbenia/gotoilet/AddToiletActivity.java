/*
 * Shows the add-toilet form. On send it posts the name and street, placed at the coordinates of
 * the last toilets-near request, through ToiletService synchronously inside the click handler;
 * ToiletService also shows any error before the check below.
 */
package de.zenbenia.gotoilet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.gotoilet.service.GetToiletsNearTask;
import de.zenbenia.gotoilet.service.ToiletService;

/**
 * view to add a toilet at the place of the last toilet request
 */
public class AddToiletActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtoilet);
        // Counts a page view each time the screen is created.
        Analytics.getTracker(this).trackPageView("/Map/AddToilet");
        final Button sendButton = (Button) findViewById(R.id.addToiletSendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Both fields are read at click time, so the text typed last is sent; an empty
                // field goes as an empty string.
                String name = ((EditText) findViewById(R.id.addToiletName)).getText().toString();
                String street = ((EditText) findViewById(R.id.addToiletStreet)).getText().toString();
                // Closes with RESULT_OK only when the service stored the toilet. Otherwise the
                // form stays editable for another try.
                if (ToiletService.getInstance().addToilet(AddToiletActivity.this, name, street,
                        GetToiletsNearTask.getLastRequestLatitude(),
                        GetToiletsNearTask.getLastRequestLongitude())) {
                    // Uses the application context because the toast stays up after finish closes
                    // this activity.
                    Toast.makeText(getApplicationContext(),
                            R.string.addtoilet_thanks, Toast.LENGTH_LONG).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
}
