/*
 * Drives a game activity built on the library through finish, lifecycle and Unity quit, and checks
 * what follows: whether an exit ad runs first, whether the process is killed, where banner
 * containers sit and which SDK calls each lifecycle step logs. Each test begins from Host.reset,
 * which clears the library's static state, and most use Host.start, which serves the game row,
 * installs the package with its meta-data and launches the activity. Tests that start a second
 * game in one method call Host.reset again first, so state from the first game does not carry
 * over.
 */
package com.welnolor;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.welnolor.advertising.Advertising;
import com.welnolor.model.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activities (banner position, exit ad, lifecycle, AppCompat) and the Unity player. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /**
     * Row whose exit-ad priority lists only AdMobile, with interstitial_open off; each test then
     * changes other settings on top of it.
     */
    private static Games exitAd() {
        Games game = Host.adMobInterstitial();
        game.setPriority_inout("[\"AdMobile\"]");
        game.setInterstitial_open(false);
        return game;
    }

    @Test
    public void finishShowsTheExitAdWhoseEndFinishesAndEndsTheProcess() {
        Bundle metaData = Host.metaData(true);
        metaData.putBoolean("adp.killProcess", true);
        Host.GameActivity activity = Host.start(exitAd(), metaData);

        activity.finish();
        // finish is held back while the exit ad plays, so the activity is not yet finishing; only
        // after the looper idles and the ad ends do the finish and the kill take place.
        assertFalse(activity.isFinishing());

        Host.idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anExitAdThatFailsFinishesTheActivity() {
        Host.GameActivity activity = Host.startWithLoadsFailing(exitAd());
        // The network is back on when finish runs, but the loads made while it was down have
        // failed, so no exit ad can show and finish has to go through.
        Host.network(true);

        activity.finish();
        Host.idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheCloseSettingOrAnExitAdProviderFinishIsAtOnceAndKeepsTheProcess() throws Exception {
        Games game = exitAd();
        game.setInterstitial_close(false);
        Host.GameActivity activity = Host.start(game, Host.metaData(true));

        activity.finish();

        assertTrue(activity.isFinishing());
        // metaData(true) sets adp.killProcess to false, so an immediate finish leaves the process
        // alive.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        Host.reset();
        // Second case: a plain AdMob row with no priority_inout, so there is no exit-ad provider
        // and finish is immediate without touching the close setting.
        activity = Host.start(Host.adMobInterstitial(), Host.metaData(true));
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerContainersArePlacedByTheBannerPosition() throws Exception {
        String[] positions = {null, "top|right", "center", "middle|left"};
        // Expected pair of rules per position: a null position falls back to bottom and horizontal
        // centre, and "middle|left" keeps the bottom rule, so "middle" is not taken as a vertical
        // placement.
        int[][] rules = {
                {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL},
                {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT},
                {RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL},
                {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT}};
        for (int i = 0; i < positions.length; i++) {
            Host.reset();
            Bundle metaData = Host.metaData(true);
            metaData.putString("adp.banner.position", positions[i]);
            Host.GameActivity activity = Host.start(Host.game(12), metaData);

            int[] set = ((RelativeLayout.LayoutParams) activity.getAdmobBannerLayout().getLayoutParams()).getRules();
            // Walks every rule slot, and exactly the two expected ones must be set; for
            // "top|right" only ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT are non-zero.
            for (int rule = 0; rule < set.length; rule++) {
                boolean expected = rule == rules[i][0] || rule == rules[i][1];
                assertEquals(positions[i] + " rule " + rule, expected, set[rule] != 0);
            }
            assertTrue(activity.getFacebookBannerLayout().getParent() instanceof RelativeLayout);
        }
    }

    @Test
    public void lifecycleIsForwardedToAnalyticsTrackingAndAdvertising() {
        Games game = Host.game(12);
        game.setGa_enabled(true);
        game.setGa_id("UA-1");
        game.setCb_enabled(true);
        game.setCb_app_id("chartboost");
        game.setCb_app_signature("signature");
        game.setVg_enabled(true);
        game.setVg_app_id("vungle");
        Host.serve(game);
        Host.install(12, Host.metaData(true), true);
        ActivityController<Host.GameActivity> controller = Host.launch();
        // Clears the logs from launch so only the calls made by the following lifecycle steps are
        // checked.
        ShadowLog.clear();

        controller.pause().stop().restart().start().resume();

        // Joins every log not tagged Activity into one text, tag and message per line; the check
        // below looks for each entry, not for their order.
        String calls = ShadowLog.getLogs().stream().filter(log -> !log.tag.equals("Activity"))
                .map(log -> log.tag + ": " + log.msg).reduce("", (all, log) -> all + log + "\n");
        for (String expected : new String[]{"Vungle: onPause", "Chartboost: chartboost onPause",
                "GoogleAnalytics: activity stop", "Chartboost: chartboost onStop",
                "GoogleAnalytics: activity start", "Chartboost: chartboost onStart",
                "Chartboost: chartboost onResume", "Vungle: onResume"})
            assertTrue(expected, calls.contains(expected));
    }

    @Test
    public void unityQuitFinishesTheAdpActivityElseTheEngineKills() throws Exception {
        Games game = Host.game(12);
        game.setInterstitial_close(false);
        Host.GameActivity activity = Host.start(game, Host.metaData(true));

        // Given the library's activity as its context, quit finishes that activity and leaves the
        // process; given a bare ContextWrapper below, the process is killed.
        new com.welnolor.unity.UnityPlayer(activity).quit();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        Host.reset();
        new com.welnolor.unity.UnityPlayer(new ContextWrapper(Host.app())).quit();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    public static class CompatGame extends com.welnolor.activity.AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat needs an AppCompat theme in place before super.onCreate runs.
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
            Adp.setListener(Host.LISTENER);
        }
    }

    @Test
    public void appCompatActivityAsksTheAccountThenLoadsAndShowsAds() {
        Games game = Host.adMobInterstitial();
        game.setPriority_interstitial("[\"AdMobile\"]");
        game.setInterstitial_open(false);
        Host.serve(game);
        // Installed with GET_ACCOUNTS denied, so the activity asks for it on creation; the test
        // expects request code 1 and answers it as Android would.
        Host.install(12, Host.metaData(true), false);
        ActivityController<CompatGame> controller = Robolectric.buildActivity(CompatGame.class).setup();
        assertEquals(1, shadowOf(controller.get()).getLastRequestedPermission().requestCode);

        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
        // The meta-data is an AdpActivity's; here the game allows completion itself.
        assertFalse(Adp.isComplete());
        Adp.allowComplete();
        assertTrue(Adp.isComplete());

        Host.Events events = new Host.Events();
        Advertising.getInstance().showMediationInterstitial(events);
        Host.idle();
        assertEquals("AdMobile Opened", events.calls.get(0));
        // One receiver is registered while the activity lives, and destroy must unregister it.
        assertEquals(1, shadowOf(Host.app()).getRegisteredReceivers().size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(Host.app()).getRegisteredReceivers().size());
    }
}
