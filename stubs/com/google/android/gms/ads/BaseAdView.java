/*
 * Stand-in for AdMob's (Google Mobile Ads) banner views, an ad service that is not rebuilt here:
 * an Android view that loads an ad for its unit id and tells its listener on the main looper. A tap
 * on a loaded ad opens it over the app, and the viewer coming back closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

abstract class BaseAdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    BaseAdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (!loaded || listener == null) return;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> listener.onAdOpened());
            handler.post(() -> listener.onAdClosed());
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(getContext(), adUnitId, () -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        }, code -> {
            loaded = false;
            if (listener != null) listener.onAdFailedToLoad(code);
        });
    }

    public void pause() {
        Log.d("AdMob", "pause " + adUnitId);
    }

    public void resume() {
        Log.d("AdMob", "resume " + adUnitId);
    }

    public void destroy() {
        Log.d("AdMob", "destroy " + adUnitId);
    }
}
