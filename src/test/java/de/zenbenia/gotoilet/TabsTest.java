/*
 * Checks the three-tab launcher under Robolectric. The map tab runs at start; the water-sounds tab
 * plays, pauses, switches sounds and shows its info dialog while its MediaPlayer moves through the
 * expected states. The settings tab shows and stores the preferences the map reads. Each test
 * starts through the inherited AppTest helpers, switches tabs through the TabHost, and then
 * reaches into the current child activity.
 */
package de.zenbenia.gotoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The launcher and its water-sounds and settings tabs. */
public class TabsTest extends AppTest {

    @Test
    public void startsWithThreeTabsAndTheMapRunning() {
        GoToiletActivity launcher = launch(new Intent());
        assertEquals(3, launcher.getTabWidget().getTabCount());
        // The first tab is current at start, so the map activity exists without any tab switch.
        assertTrue(launcher.getCurrentActivity() instanceof ToiletMapActivity);
        assertTrue(map(launcher).findViewById(R.id.map) instanceof ToiletMapView);
    }

    @Test
    public void waterSoundsPlayPauseSwitchAndExplain() {
        // Set before the tab starts, so every data source the player opens reports a 100 ms
        // duration and no preparation delay. Without it, ShadowMediaPlayer has no media info for
        // the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The controller is kept so the test can pause, stop and destroy the launcher at the end.
        ActivityController<GoToiletActivity> controller = started(new Intent());
        controller.get().getTabHost().setCurrentTab(1);
        WaterfallSoundActivity sounds = (WaterfallSoundActivity) controller.get().getCurrentActivity();
        // The player field is read again after next and at the end, because next swaps in a new
        // MediaPlayer.
        MediaPlayer water = ReflectionHelpers.getField(sounds, "player");
        Button play = sounds.findViewById(R.id.play);
        // Sound starts as soon as the tab opens, so the button first offers stop. Each click flips
        // both the playing state and the label.
        assertTrue(water.isPlaying());
        assertEquals(text(R.string.stop_label), play.getText().toString());
        play.performClick();
        assertFalse(water.isPlaying());
        assertEquals(text(R.string.play_label), play.getText().toString());
        play.performClick();
        assertTrue(water.isPlaying());

        ImageView picture = sounds.findViewById(R.id.imgWaterfall);
        sounds.findViewById(R.id.next).performClick();
        // next ended the old player, left a new one playing in the field and moved the picture to
        // waterfall_1; a second next gives waterfall_2.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(water).getState());
        MediaPlayer flush = ReflectionHelpers.getField(sounds, "player");
        assertTrue(flush.isPlaying());
        assertEquals(R.drawable.waterfall_1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        sounds.findViewById(R.id.next).performClick();
        assertEquals(R.drawable.waterfall_2, shadowOf(picture.getDrawable()).getCreatedFromResId());

        sounds.findViewById(R.id.info).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.waterfall_info_title), shadowOf(info).getTitle());
        info.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button's dismissal is posted to the main looper, so it must run before
        // isShowing is checked.
        idle();
        assertFalse(info.isShowing());

        MediaPlayer player = ReflectionHelpers.getField(sounds, "player");
        controller.pause();
        // Pausing the launcher only stops the sound. Stop and destroy release the player into END.
        assertFalse(player.isPlaying());
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void settingsShowBothPreferencesStoredForTheMap() {
        GoToiletActivity launcher = launch(new Intent());
        launcher.getTabHost().setCurrentTab(2);
        UserPreferencesActivity settings = (UserPreferencesActivity) launcher.getCurrentActivity();
        // toilet_count starts at "10" and show_zoom_controls starts checked.
        EditTextPreference count = (EditTextPreference) settings.findPreference("toilet_count");
        assertEquals("10", count.getText());
        assertTrue(((CheckBoxPreference) settings.findPreference("show_zoom_controls")).isChecked());
        // setText writes through to the default shared preferences, the same store setToiletCount
        // in ToiletsNearTest fills for the map.
        count.setText("5");
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(launcher)
                .getString("toilet_count", null));
    }
}
