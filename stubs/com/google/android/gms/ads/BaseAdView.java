/*
 * Stand-in for AdMob's (Google Mobile Ads) banner views, an ad service that is not rebuilt here:
 * an Android view that loads an ad for its unit id and tells its listener on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

abstract class BaseAdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    BaseAdView(Context context) {
        super(context);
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
            if (listener != null) listener.onAdLoaded();
        }, code -> {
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
