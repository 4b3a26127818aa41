/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here. After initialize, each
 * placement that is asked about with isReady loads: it becomes ready when Android reports an
 * active network, and the listener of that time hears it; without one the listener hears an
 * error. A show of a ready placement starts it and finishes it as watched to the end.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    private static final Set<String> READY = new HashSet<>();
    private static final Set<String> LOADING = new HashSet<>();
    private static Context context;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        context = activity.getApplicationContext();
        UnityAds.listener = listener;
        Log.i("UnityAds", "initialize " + gameId + " testMode = " + testMode);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean isReady(final String placementId) {
        if (context != null && !READY.contains(placementId) && LOADING.add(placementId)) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            final boolean online = info != null && info.isConnected();
            new Handler(Looper.getMainLooper()).post(() -> {
                LOADING.remove(placementId);
                if (online) READY.add(placementId);
                if (listener == null) return;
                if (online) listener.onUnityAdsReady(placementId);
                else listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, placementId);
            });
        }
        return READY.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = READY.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                return;
            }
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    public static String getVersion() {
        return "stand-in";
    }
}
