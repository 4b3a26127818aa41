/*
 * Stand-in for Google Analytics (Play services), an analytics service that is not served here. No
 * server can be had: each tracker writes the hits it would dispatch to Android's log.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private int dispatchPeriod = 1800;
    boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public boolean isInitialized() {
        return true;
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.d(TAG, "activity start " + activity.getClass().getName() + ", dispatch every " + dispatchPeriod + " s");
    }

    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "activity stop " + activity.getClass().getName());
    }
}
