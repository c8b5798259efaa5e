/*
 * Shows the settings screen from the preferences XML and records a page view; changes go to the
 * default shared preferences, which the map screen reads.
 */
package de.zenbenia.gotoilet;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.zenbenia.frontend.common.Analytics;

public class UserPreferencesActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getTracker(this).trackPageView("/Preferences");
        addPreferencesFromResource(R.xml.preferences);
    }
}
