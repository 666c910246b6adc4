// Stand-in for the Google Analytics tracker library: accepts calls and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String accountId, Context context) {
    }

    public void setDispatchPeriod(int seconds) {
    }

    public void trackPageView(String page) {
    }
}
