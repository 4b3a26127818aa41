package com.welnolor;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.welnolor.advertising.Event;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.model.Games;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's and the server's part for the tests: a game activity on the library, the adp.*
 * meta-data, the account and network, the served rows, and a fresh library state for each test.
 */
public final class Host {

    /** The game: an activity on the library with a content view and a listener that records. */
    public static class GameActivity extends com.welnolor.activity.Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            Adp.setListener(LISTENER);
        }
    }

    public static final Recorder LISTENER = new Recorder();

    /** Records each ad result it is given, as "provider type". */
    public static class Events implements IEvent {
        public final List<String> calls = new ArrayList<>();
        public void CallbackResult(Event event) { calls.add(event.getAdvertising().getName() + " " + event.getType()); }
    }

    public static class Recorder implements AdpListener {
        public final List<String> calls = new ArrayList<>();
        public void onLoading() { calls.add("onLoading"); }
        public void onLoadingComplete() { calls.add("onLoadingComplete"); }
        public void onLoadingTimeOut() { calls.add("onLoadingTimeOut"); }
        public void onLoadingError(int result) { calls.add("onLoadingError"); }
        public void onLoadingChange(float progress) { calls.add("onLoadingChange " + progress); }
        public void onLoadingNetworkUnavailable() { calls.add("onLoadingNetworkUnavailable"); }
    }

    private static final String[] STATIC_STATE = {
            "com.welnolor.Adp", "com.welnolor.advertising.Advertising", "com.welnolor.advertising.Analytics",
            "com.welnolor.advertising.Tracking", "com.welnolor.advertising.AdvertisingAdMobile",
            "com.welnolor.advertising.AdvertisingAudienceNetwork", "com.welnolor.advertising.AdvertisingUnityAds",
            "com.welnolor.advertising.AdvertisingVungle", "com.welnolor.advertising.AdvertisingChartboost",
            "com.welnolor.advertising.AnalyticsGoogle", "com.backendless.Backendless", "com.unity3d.ads.UnityAds",
            "com.vungle.publisher.VunglePub", "com.google.android.gms.analytics.GoogleAnalytics",
            "com.facebook.ads.AdSettings"};
    private static final Thread.UncaughtExceptionHandler HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    /** Puts the library's singletons and Adp's static state, and the stand-ins', back to a fresh process. */
    public static void reset() throws Exception {
        for (String name : STATIC_STATE)
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                if (Modifier.isFinal(field.getModifiers())) {
                    if (value instanceof Collection) ((Collection<?>) value).clear();
                    if (value instanceof Map) ((Map<?, ?>) value).clear();
                } else if (field.getType().isPrimitive()) {
                    field.set(null, field.getType() == boolean.class ? (Object) false : (Object) 0);
                } else {
                    field.set(null, null);
                }
            }
        Thread.setDefaultUncaughtExceptionHandler(HANDLER);
        LISTENER.calls.clear();
    }

    public static Application app() {
        return (Application) org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The installed game: its versionCode, adp.* meta-data, and GET_ACCOUNTS granted or not. */
    public static void install(int versionCode, Bundle metaData, boolean granted) {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.versionCode = versionCode;
        info.applicationInfo.metaData = metaData;
        if (granted) shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        else shadowOf(app()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app())).addAccount(new Account("player@gmail.com", "com.google"));
    }

    /** A published game row with only AdMob's interstitial on. */
    public static Games adMobInterstitial() {
        Games game = game(12);
        game.setAm_enabled(true);
        game.setAm_interstitial_id("interstitial");
        return game;
    }

    public static Bundle metaData(boolean allowComplete) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("adp.advertising.allowComplete", allowComplete);
        bundle.putBoolean("adp.killProcess", false);
        return bundle;
    }

    public static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Saves a row on the Backendless stand-in, as the hosted table would hold it. */
    public static <T> T serve(T row) {
        Backendless.initApp(app(), "test", "test", "v1");
        @SuppressWarnings("unchecked") Class<T> type = (Class<T>) row.getClass();
        Backendless.Persistence.of(type).save(row, new AsyncCallback<T>() {
            public void handleResponse(T response) { }
            public void handleFault(BackendlessFault fault) { throw new AssertionError(fault.toString()); }
        });
        idle();
        return row;
    }

    /** A published game row for this package, with every network off. */
    public static Games game(int code) {
        Games game = new Games();
        game.setPackageName(app().getPackageName());
        game.setCode(code);
        game.setPublished(true);
        return game;
    }

    /** Serves the game, installs it with GET_ACCOUNTS granted and launches it. */
    public static GameActivity start(Games game, Bundle metaData) {
        serve(game);
        install(game.getCode(), metaData, true);
        return launch().get();
    }

    /** Starts the game as {@link #start}, with the network down when its ads are asked to load. */
    public static GameActivity startWithLoadsFailing(Games game) {
        network(false);
        GameActivity activity = start(game, metaData(true));
        network(true);
        activity.networkAvailable();
        network(false);
        idle();
        return activity;
    }

    public static ActivityController<GameActivity> launch() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return controller;
    }

    /** How many hits with this text the Google Analytics stand-in logged. */
    public static long hits(String text) {
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream().filter(log -> log.msg.contains(text)).count();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
