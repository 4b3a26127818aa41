/*
 * Stand-in for AdMob's (Google Mobile Ads) interstitial, an ad service that is not rebuilt here.
 * A show of a loaded ad opens it and closes it, as a viewer who watches it to the end.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(context, adUnitId, () -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        }, code -> {
            loaded = false;
            if (listener != null) listener.onAdFailedToLoad(code);
        });
    }

    public void show() {
        if (!loaded) {
            Log.w("AdMob", "The interstitial " + adUnitId + " has not loaded.");
            return;
        }
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onAdOpened());
        handler.post(() -> listener.onAdClosed());
    }
}
