/*
 * Builds the launcher as a TabHost of three tabs, each running an embedded activity from its own
 * intent. The tab tags are how a tab's activity is found; e.g.
 * getLocalActivityManager().getActivity("map") returns the map screen.
 */
package de.zenbenia.gotoilet;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The start: the map, the water sounds and the settings as tabs. The map reads a toilet to focus
 * under "td" from this activity's intent.
 */
public class GoToiletActivity extends TabActivity {

    /**
     * TabActivity and its tab API are deprecated.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("map").setIndicator(getText(R.string.tab_map))
                .setContent(new Intent(this, ToiletMapActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("waterfall").setIndicator(getText(R.string.tab_waterfall))
                .setContent(new Intent(this, WaterfallSoundActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(getText(R.string.tab_settings))
                .setContent(new Intent(this, UserPreferencesActivity.class)));
    }
}
