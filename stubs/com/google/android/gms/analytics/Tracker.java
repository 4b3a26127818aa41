/*
 * Stand-in for a Google Analytics tracker, an analytics service that is not served here. send
 * merges the hit with the tracker's fields and logs the hit it would dispatch.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new TreeMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("trackingId", trackingId);
    }

    public boolean isInitialized() {
        return true;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        set("autoActivityTracking", String.valueOf(enabled));
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("advertisingIdCollection", String.valueOf(enabled));
    }

    public void setAppId(String appId) {
        set("appId", appId);
    }

    public void setAppVersion(String appVersion) {
        set("appVersion", appVersion);
    }

    public void setAppName(String appName) {
        set("appName", appName);
    }

    public void setTitle(String title) {
        set("title", title);
    }

    public void setClientId(String clientId) {
        set("clientId", clientId);
    }

    /**
     * This stub only stores a field that each logged hit carries, whereas Google Analytics also
     * installs an ExceptionReporter as the default uncaught exception handler.
     */
    public void enableExceptionReporting(boolean enabled) {
        set("exceptionReporting", String.valueOf(enabled));
    }

    public void setScreenName(String screenName) {
        set("screenName", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new TreeMap<>(fields);
        merged.putAll(hit);
        Log.i(GoogleAnalytics.TAG, (analytics.dryRun ? "dry run, not dispatched: " : "dispatch: ") + merged);
    }

    private void set(String name, String value) {
        if (value == null) fields.remove(name); else fields.put(name, value);
    }
}
