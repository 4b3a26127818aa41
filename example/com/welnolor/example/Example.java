package com.welnolor.example;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.google.gson.Gson;
import com.welnolor.Adp;
import com.welnolor.AdpListener;
import com.welnolor.model.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a game on the library under Robolectric, playing the host's part: the server's row, the
 * manifest's adp.* meta-data, the permission dialog and the passing of time. Not a test: it
 * prints what the game hears. Run: mvn -B -Pexample test -Dgame=example/game.json
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static final long START = SystemClock.uptimeMillis();

    static void print(String line) {
        System.out.printf("[%5.1f s] %s%n", (SystemClock.uptimeMillis() - START) / 1000f, line);
    }

    /** The game: an activity on the library that prints each loading callback. */
    public static class Game extends com.welnolor.activity.Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            Adp.setListener(new AdpListener() {
                public void onLoading() { print("onLoading"); }
                public void onLoadingComplete() { print("onLoadingComplete"); }
                public void onLoadingTimeOut() { print("onLoadingTimeOut"); }
                public void onLoadingError(int result) { print("onLoadingError " + result); }
                public void onLoadingChange(float progress) { print("onLoadingChange " + progress); }
                public void onLoadingNetworkUnavailable() { print("onLoadingNetworkUnavailable"); }
            });
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String file = System.getProperty("game", "example/game.json");
        Games game = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Games.class);
        game.setPackageName(app.getPackageName());

        // The server: the game's row in the Games table.
        Backendless.initApp(app, "example", "example", "v1");
        Backendless.Persistence.of(Games.class).save(game, new AsyncCallback<Games>() {
            public void handleResponse(Games saved) { print("server: Games row " + saved.getObjectId() + " from " + file); }
            public void handleFault(BackendlessFault fault) { print("server: " + fault); }
        });

        // The installed game: its versionCode, its manifest's meta-data, one Google account.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = game.getCode();
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("adp.advertising.allowComplete", true);
        info.applicationInfo.metaData.putBoolean("adp.killProcess", false);
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));

        Game activity = Robolectric.buildActivity(Game.class).setup().get();

        // The player allows GET_ACCOUNTS, and Android hands the answer to the activity.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        print("permission asked: GET_ACCOUNTS, granted");
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.isFinishing() ? "back: the activity finished" : "back: the exit ad showed");
    }
}
