/*
 * Stand-in for AdMob's (Google Mobile Ads) entry point and its rewarded video, an ad service that
 * is not rebuilt here. A show of a loaded video opens and starts it, rewards the viewer who
 * watches to the end, then closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call gives a new instance here, unlike the Google Mobile Ads SDK, which gives one
        // shared instance.
        return new RewardedVideo(context.getApplicationContext());
    }

    private static final class RewardedVideo implements RewardedVideoAd {

        private final Context context;
        private RewardedVideoAdListener listener;
        private String adUnitId;
        private boolean loaded;

        RewardedVideo(Context context) {
            this.context = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            this.adUnitId = adUnitId;
            request.load(context, adUnitId, () -> {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }, code -> {
                loaded = false;
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(code);
            });
        }

        @Override
        public void show() {
            if (!loaded) {
                Log.w("AdMob", "The rewarded video " + adUnitId + " has not loaded.");
                return;
            }
            loaded = false;
            // Every show here rewards with type reward and amount 1; the SDK takes the reward from
            // the ad unit's settings.
            final RewardItem reward = new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> listener.onRewardedVideoAdOpened());
            handler.post(() -> listener.onRewardedVideoStarted());
            handler.post(() -> listener.onRewarded(reward));
            handler.post(() -> listener.onRewardedVideoAdClosed());
        }

        @Override
        public void pause(Context context) {
            Log.d("AdMob", "pause " + adUnitId);
        }

        @Override
        public void resume(Context context) {
            Log.d("AdMob", "resume " + adUnitId);
        }

        @Override
        public void destroy(Context context) {
            Log.d("AdMob", "destroy " + adUnitId);
        }
    }
}
