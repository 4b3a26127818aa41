/*
 * Stand-in for AdMob's (Google Mobile Ads) rewarded video, an ad service that is not rebuilt here;
 * MobileAds gives the instance.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
