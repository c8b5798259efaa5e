// Stand-in for the Google Analytics tracker (see README): logs the pages viewed, sends nothing.
package com.google.android.apps.analytics;

import android.util.Log;

public final class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackPageView(String page) {
        Log.i("Analytics", "page view " + page);
    }
}
