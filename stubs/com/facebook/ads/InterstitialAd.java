/*
 * Stand-in for Audience Network's interstitial, an ad service that is not rebuilt here. A load
 * succeeds when Android reports an active network and fails with a network error when it does
 * not; a show of a loaded ad displays it and dismisses it, as a viewer who watches it to the end.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        Log.d("AudienceNetwork", "load " + placementId + " online = " + online + " test devices = " + AdSettings.TEST_DEVICES);
        handler.post(() -> {
            loaded = online;
            if (listener == null) return;
            if (online) listener.onAdLoaded(this); else listener.onError(this, AdError.NETWORK_ERROR);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        handler.post(() -> listener.onInterstitialDisplayed(this));
        handler.post(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
