/*
 * Lets the user rate the toilet passed in the "td" extra with a star bar and an optional comment.
 * The bar starts at 3 and each change updates a label; the send button hands the toilet, the
 * whole-star rating and the comment to ToiletService. On success the screen thanks the user, locks
 * its inputs, returns RESULT_OK and closes; on failure it stays open for another try. Without a
 * toilet the layout is shown but nothing is filled in or wired up.
 */
package de.zenbenia.gotoilet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import de.zenbenia.frontend.common.Analytics;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.service.ToiletService;

/**
 * view to display the toilet rating
 */
public class ToiletRatingActivity extends Activity {

    private Toilet toilet;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating);
        Analytics.getTracker(this).trackPageView("/Map/Detail/Rating");
        // getExtras() is used directly, so the screen must be started with extras; only "td"
        // itself may be absent.
        toilet = (Toilet) this.getIntent().getExtras().get("td");
        if (toilet != null) {
            ((TextView) findViewById(R.id.toilet_name)).setText(toilet.getName());
            ((TextView) findViewById(R.id.toilet_amenity)).setText(toilet.getAmenityTranslated());
            ((TextView) findViewById(R.id.toilet_street)).setText(toilet.getStreet());
            final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);
            // Set before the listener is attached, so the label stays empty until the user moves
            // the bar.
            ratingBar.setRating(3.0f);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                // Each band is open at the bottom and closed at the top: 2.5 or 3.0 shows
                // rating_3, 3.5 shows rating_4, and 0 matches no band and clears the text.
                public void onRatingChanged(final RatingBar ratingBar, 
                        final float rating, final boolean fromUser) {

                    ((TextView) findViewById(R.id.ratingText)).setText(
                            rating > 0 && rating <= 1 
                            ? getResources().getText(R.string.rating_1) 
                            : rating > 1 && rating <= 2 
                            ? getResources().getText(R.string.rating_2) 
                            : rating > 2 && rating <= 3 
                            ? getResources().getText(R.string.rating_3) 
                            : rating > 3 && rating <= 4 
                            ? getResources().getText(R.string.rating_4) 
                            : rating > 4 && rating <= 5 
                            ? getResources().getText(R.string.rating_5) 
                            : "");
                }
            });
            final Button sendButton = (Button) findViewById(R.id.ratingSendButton);
            sendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    EditText editText = (EditText) findViewById(R.id.ratingComment);
                    // The cast drops any fraction, so 3.5 stars are sent as 3.
                    int rating = (int) ratingBar.getRating();
                    if (ToiletService.getInstance().submitRating(ToiletRatingActivity.this, 
                            toilet, rating, editText.getText().toString())) {
                        Toast.makeText(getApplicationContext(), 
                                R.string.rating_thanks, Toast.LENGTH_LONG).show();
                        // The inputs are disabled before finishing, so a second tap can't send
                        // again while the screen closes.
                        editText.setEnabled(false);
                        sendButton.setEnabled(false);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}
