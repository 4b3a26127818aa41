/*
 * Tests start the game through Host against the Backendless stub, whose answers are posted to the
 * main looper, and check what Adp and the recorded loading listener report. They cover the
 * permission answer that starts setup, the choice or creation of the game row by version code, and
 * the cached settings used on a server fault. They also cover a retry once the network is back,
 * the loading timeout without allow-complete, and the state told to a late listener. Host.idle and
 * Host.idleFor run the posted work, so assertions about loading come after them.
 */
package com.welnolor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.google.gson.Gson;
import com.welnolor.model.Debug;
import com.welnolor.model.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, debug mode, a new game, a server fault, no network, loading progress. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** AdMob's interstitial and rewarded video on. */
    private static Games adMob() {
        Games game = Host.adMobInterstitial();
        game.setAm_review_id("video");
        return game;
    }

    @Test
    public void startsOnThePermissionAnswerAndLoadsThePublishedGame() {
        Host.serve(adMob());
        Host.install(12, Host.metaData(true), false);

        Host.GameActivity activity = Host.launch().get();
        assertFalse(Adp.isCreate());
        // Setup waits for the answer to the accounts request, which the activity makes with code
        // 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The grant goes to the shadow application first, so a permission check made while
        // handling this answer sees it.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();

        // With two loads on, interstitial and video, each finished load adds 0.5 to the progress.
        assertEquals("[onLoading, onLoadingChange 0.0, onLoadingChange 0.5, onLoadingChange 1.0, onLoadingComplete]",
                Host.LISTENER.calls.toString());
        assertTrue(Adp.isComplete());
        assertEquals("player@gmail.com", Adp.getAccount());
        assertEquals(12, Adp.getVersionCode());
        // The chosen row is kept as Gson JSON under key_game_data, the same form the fault tests
        // below write there.
        assertTrue(Adp.getPreferences().getString("key_game_data", "").contains("\"am_interstitial_id\":\"interstitial\""));
    }

    @Test
    public void unpublishedGameReadsItsDebugRows() {
        Host.serve(new Gson().fromJson("{id:'admob-device',type:1}", Debug.class));
        Host.serve(new Gson().fromJson("{id:'facebook-device',type:2}", Debug.class));
        Games game = Host.adMobInterstitial();
        game.setPublished(false);
        game.setFb_enabled(true);
        game.setFb_id("placement");

        Host.start(game, Host.metaData(true));

        assertTrue(Adp.isDebug());
        // Loads with the rows of type 1 as AdMob test devices, and of type 2 as Audience Network's.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("test devices = [emulator, admob-device]")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("test devices = [facebook-device]")));
        assertEquals("admob-device", Adp.getDebugConfiguration().get(0).getId());
        assertEquals(2, Adp.getDebugConfiguration().get(1).getType());
        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
    }

    @Test
    public void newGameIsSavedWhenOnlyAHigherVersionHasARow() {
        Games newer = adMob();
        newer.setCode(13);
        Host.serve(newer);
        // The only served row has code 13, above the installed 12, so no row fits and a new one is
        // made.
        Host.install(12, Host.metaData(true), true);

        Host.launch();

        final List<Games> rows = new ArrayList<>();
        // Reads the stub's table directly; without a query the stub applies no page size and
        // returns every row in save order, so index 0 is the served row and index 1 the new one.
        Backendless.Persistence.of(Games.class).find(new AsyncCallback<BackendlessCollection<Games>>() {
            public void handleResponse(BackendlessCollection<Games> found) { rows.addAll(found.getData()); }
            public void handleFault(BackendlessFault fault) { }
        });
        Host.idle();
        assertEquals(2, rows.size());
        assertEquals(12, rows.get(1).getCode());
        assertEquals(Host.app().getPackageName(), rows.get(1).getPackageName());
        // Adp holds the objectId the stub gave the new row when it was saved.
        assertEquals(rows.get(1).getObjectId(), Adp.getGameConfiguration().getObjectId());
        // A new row has every network off, so loading completes at once.
        assertEquals("[onLoading, onLoadingChange 1.0, onLoadingComplete]", Host.LISTENER.calls.toString());
    }

    @Test
    public void theRowOfTheHighestVersionUpToTheInstalledOneIsUsed() {
        Games old = Host.game(5);
        old.setName("old");
        Host.serve(old);
        Games current = Host.game(12);
        current.setName("current");

        Host.start(current, Host.metaData(true));

        // Codes 5 and 12 are both at or under the installed 12, and the higher one is expected.
        assertEquals("current", Adp.getGameConfiguration().getName());
    }

    @Test
    public void serverFaultUsesTheCachedSettings() {
        Games cached = Host.game(12);
        cached.setName("cached");
        Host.app().getSharedPreferences("ADP", Context.MODE_PRIVATE).edit()
                .putString("key_game_data", new Gson().toJson(cached)).commit();
        // The test relies on the lookup ending in a fault; the cached JSON written above with
        // commit, which is synchronous, is on disk before launch and is used instead.
        Host.install(12, Host.metaData(true), true);

        Host.launch();

        assertEquals("cached", Adp.getGameConfiguration().getName());
        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
    }

    @Test
    public void serverFaultWithUnreadableCacheStartsNothingAndDropsIt() {
        Host.app().getSharedPreferences("ADP", Context.MODE_PRIVATE).edit()
                .putString("key_game_data", "{not json").commit();
        Host.install(12, Host.metaData(true), true);

        Host.launch();
        // This runs past the 15 after which the timeout test below sees onLoadingTimeOut, yet no
        // listener call at all is expected.
        Host.idleFor(20);

        assertNull(Adp.getGameConfiguration());
        // The unreadable cache is removed rather than left for the next start.
        assertFalse(Adp.getPreferences().contains("key_game_data"));
        assertEquals("[]", Host.LISTENER.calls.toString());
    }

    @Test
    public void noNetworkIsToldThenAConnectivityBroadcastRetriesSetup() {
        Host.network(false);

        Host.start(Host.game(12), Host.metaData(true));
        assertEquals("[onLoadingNetworkUnavailable]", Host.LISTENER.calls.toString());
        assertFalse(Adp.isInitializate());

        Host.network(true);
        // The connectivity broadcast is what starts setup again once the network is back.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();

        assertTrue(Adp.isInitializate());
        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
    }

    @Test
    public void withoutAllowCompleteLoadingTimesOutUntilTheGameAllowsTheOpeningAds() {
        Games game = adMob();
        game.setAm_banner_native_id("banner");
        // Priority lists are JSON arrays of provider names.
        game.setPriority_banner("[\"AdMobile\"]");
        game.setPriority_inout("[\"AdMobile\"]");
        game.setGa_enabled(true);
        game.setGa_id("UA-1");
        // metaData(false) starts without allow-complete, so loading can finish while Adp stays
        // incomplete.
        Host.GameActivity activity = Host.start(game, Host.metaData(false));

        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
        assertFalse(Adp.isComplete());
        // idleFor(15) is enough for onLoadingTimeOut to be the last call.
        Host.idleFor(15);
        assertEquals("onLoadingTimeOut", Host.LISTENER.calls.get(Host.LISTENER.calls.size() - 1));
        assertTrue(Adp.isTimeOut());

        // Allowing completion after the timeout still shows the opening ads: the AdMob banner
        // becomes visible and one interstitial is shown.
        Adp.allowComplete();
        Host.idle();

        assertTrue(Adp.isComplete());
        assertEquals(View.VISIBLE, activity.getAdmobBannerLayout().getVisibility());
        assertEquals(1, Host.hits("Show interstitial AdMobile"));
    }

    @Test
    public void progressTicksAndALateListenerIsToldTheState() {
        // Both loads fail, and still count.
        Host.startWithLoadsFailing(adMob());
        assertTrue(Adp.isComplete());

        Host.Recorder late = new Host.Recorder();
        Adp.setListener(late);
        // A listener set late gets the state replayed as three calls, without the progress ticks.
        assertEquals("[onLoadingNetworkUnavailable, onLoading, onLoadingComplete]", late.calls.toString());
    }
}
