/*
 * Plays a looping water sound with a picture and lets the user pause, resume or switch between two
 * sounds. Playback starts as soon as the screen opens; the next button releases the current
 * MediaPlayer and creates a fresh one for the other sound, starting it at once. The play button's
 * label and icon follow the player through startPlayback and the pause branches. Pausing the
 * screen pauses the sound, and the last player is released only in onDestroy.
 */
package de.zenbenia.gotoilet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Plays looping water sounds together with a matching picture.
 */
public class WaterfallSoundActivity extends Activity implements View.OnClickListener {

    private static final String TAG = WaterfallSoundActivity.class.getSimpleName();

    /**
     * Replaced on each switch; each replaced instance is released by the next button, the last one
     * in onDestroy.
     */
    private MediaPlayer player;

    private Button playButton, infoButton, nextButton;

    /**
     * 1 while water3 is loaded and 2 while flush2 is; the next button toggles it.
     */
    private int currentWaterfall = 1;

    @Override
    public void onClick(final View src) {
        Log.d(TAG, "onClick: " + src);
        switch (src.getId()) {
            case R.id.play: {
                // Tapping while playing pauses and shows play; otherwise playback resumes from
                // where it paused.
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setText(R.string.play_label);
                    playButton.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_media_play, 0, 0, 0);
                    Log.d(TAG, "Media has stopped Playing");
                } else {
                    startPlayback();
                }
                break;
            }
            default: { }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            // The info button passes id 5 to showDialog; any other id gets no dialog. The OK
            // button only closes it.
            case 5: {
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.waterfall_info_title)
                .setMessage(R.string.waterfall_explanation)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                    }
                } ).create();
                break;
            }
            default: {
                dialog = null;
            }
        }
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waterfall);
        player = MediaPlayer.create(this, R.raw.water3); // First Sound
        player.setLooping(true); // Set looping
        playButton = (Button) findViewById(R.id.play);
        playButton.setText(R.string.stop_label);
        playButton.setOnClickListener(this);
        infoButton = (Button) findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(5);
            }
        });
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The old player is released before the new one is created, so only one player is
                // alive at a time.
                player.stop();
                player.release();
                ImageView imgWaterfall = (ImageView) findViewById(R.id.imgWaterfall);
                // From water3 it switches to flush2 with waterfall_1, and back to water3 with
                // waterfall_2.
                if (currentWaterfall == 1) {
                    player = MediaPlayer.create(WaterfallSoundActivity.this, R.raw.flush2);
                    imgWaterfall.setImageResource(R.drawable.waterfall_1);
                    currentWaterfall = 2;
                } else {
                    player = MediaPlayer.create(WaterfallSoundActivity.this, R.raw.water3);
                    imgWaterfall.setImageResource(R.drawable.waterfall_2);
                    currentWaterfall = 1;
                }
                player.setLooping(true); // Set looping
                // A switch always starts playing, even if the user had paused.
                startPlayback();
            }
        });
        startPlayback();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Only paused here; the player is released in onDestroy. The button shows play again.
        player.pause();
        playButton.setText(R.string.play_label);
        playButton.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);
    }
    
    /**
     * Starts or resumes the player and sets the button to stop with the pause icon.
     */
    private void startPlayback() {
        player.start();
        playButton.setText(R.string.stop_label);
        playButton.setCompoundDrawablesWithIntrinsicBounds(
                android.R.drawable.ic_media_pause, 0, 0, 0);
        Log.d(TAG, "Media is Playing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
