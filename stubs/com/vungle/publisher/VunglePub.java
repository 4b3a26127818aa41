/*
 * Stand-in for the Vungle SDK, an ad service that is not rebuilt here. After init, and after each
 * play, it caches an ad: when Android reports an active network the listeners hear that an ad is
 * playable, else that none is available. A play of a cached ad makes it no longer playable,
 * starts it and ends it as watched to the end.
 */
package com.vungle.publisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VunglePub {

    private static VunglePub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private Context context;
    private boolean playable;

    public static synchronized VunglePub getInstance() {
        if (instance == null) instance = new VunglePub();
        return instance;
    }

    public boolean init(Context context, String appId) {
        if (appId == null || appId.isEmpty()) return false;
        this.context = context.getApplicationContext();
        cache();
        return true;
    }

    private void cache() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        handler.post(() -> {
            playable = online;
            for (EventListener listener : listeners) {
                if (online) listener.onAdPlayableChanged(true); else listener.onAdUnavailable("No network to cache an ad.");
            }
        });
    }

    public void addEventListeners(EventListener... eventListeners) {
        Collections.addAll(listeners, eventListeners);
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(AdConfig config) {
        if (!playable) {
            handler.post(() -> {
                for (EventListener listener : listeners) listener.onAdUnavailable("No ad is cached.");
            });
            return;
        }
        playable = false;
        Log.d("Vungle", "play: " + config);
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onAdPlayableChanged(false);
                listener.onAdStart();
                listener.onAdEnd(true, false);
            }
            cache();
        });
    }

    public void onPause() {
        Log.d("Vungle", "onPause");
    }

    public void onResume() {
        Log.d("Vungle", "onResume");
    }
}
