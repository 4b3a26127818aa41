/*
 * Stand-in for AdMob's (Google Mobile Ads) reward, an ad service that is not rebuilt here.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
