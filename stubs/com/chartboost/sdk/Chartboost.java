/*
 * Stand-in for the Chartboost SDK, an ad service that is not rebuilt here: it is started with an
 * app id and signature and told the activity's lifecycle, which it logs.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

public final class Chartboost {

    private static final String TAG = "Chartboost";
    private static String appId;
    private static CBLogging.Level level = CBLogging.Level.NONE;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Log.i(TAG, "started " + appId + " in " + activity.getClass().getName());
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        Chartboost.level = level;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void onCreate(Activity activity) {
        lifecycle("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        lifecycle("onStart", activity);
    }

    public static void onStop(Activity activity) {
        lifecycle("onStop", activity);
    }

    public static void onPause(Activity activity) {
        lifecycle("onPause", activity);
    }

    public static void onResume(Activity activity) {
        lifecycle("onResume", activity);
    }

    public static void onDestroy(Activity activity) {
        lifecycle("onDestroy", activity);
    }

    /** No Chartboost ad is ever on screen here, so back is never consumed. */
    public static boolean onBackPressed() {
        lifecycle("onBackPressed", null);
        return false;
    }

    private static void lifecycle(String call, Activity activity) {
        if (level != CBLogging.Level.NONE)
            Log.d(TAG, appId + " " + call + (activity != null ? " " + activity.getClass().getName() : ""));
    }
}
