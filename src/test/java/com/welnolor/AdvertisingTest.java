/*
 * Exercises the advertising layer on a launched game: mediation across providers for
 * interstitials, videos and banners, the interstitial frequency and forced shows, the interstitial
 * on resume, native ads, missing settings and banner sizing. Results are read from Events, which
 * records each provider callback as "provider type", so every assertion compares an exact sequence
 * of callbacks. Most tests call Host.idle after each show so that its callbacks, including the
 * reload after closing, finish before the next call.
 */
package com.welnolor;

import android.view.View;
import android.view.ViewGroup;

import com.welnolor.advertising.Advertising;
import com.welnolor.advertising.AdvertisingAdMobile;
import com.welnolor.model.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mediation of each format, the resume interstitial, each provider. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty record.
     */
    private final Host.Events events = new Host.Events();

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** A game with every network on, one placement a format. */
    private static Games everyNetwork() {
        // Starts from the AdMob interstitial row and adds a video placement plus Audience Network,
        // Unity Ads and Vungle, with interstitial_open and banner_open turned off.
        Games game = Host.adMobInterstitial();
        game.setAm_review_id("video");
        game.setFb_enabled(true);
        game.setFb_id("placement");
        game.setUa_enabled(true);
        game.setUa_game_id("game");
        game.setVg_enabled(true);
        game.setVg_app_id("app");
        game.setInterstitial_open(false);
        game.setBanner_open(false);
        return game;
    }

    @Test
    public void interstitialMediationMovesPastAFailedProviderOnEveryNthCall() {
        Games game = Host.adMobInterstitial();
        game.setPriority_interstitial("[\"UnityAds\",\"AdMobile\"]");
        // The expected list below is one show sequence twice, so the skipped call produces no
        // callback at all, not even from the failed provider.
        game.setInterstitial_frequency(2);
        Host.start(game, Host.metaData(true));

        // Idling after each call lets the ad close and its reload finish before the frequency
        // count moves on.
        for (int call = 1; call <= 3; call++) {
            Advertising.getInstance().showMediationInterstitial(events);
            Host.idle();
        }

        // UnityAds is off and fails unheard; calls 1 and 3 show AdMob, which reloads after closing.
        String shown = "AdMobile Opened, AdMobile Skipped, AdMobile Closed, AdMobile FetchSuccess";
        assertEquals("[" + shown + ", " + shown + "]", events.calls.toString());
    }

    @Test
    public void forcedInterstitialIgnoresTheFrequencyAndZeroShowsEveryCall() {
        Games game = Host.adMobInterstitial();
        game.setPriority_interstitial("[\"AdMobile\"]");
        game.setInterstitial_frequency(5);
        Host.start(game, Host.metaData(true));

        Advertising.getInstance().showMediationInterstitial(events);
        Host.idle();
        // Passing true forces the show, so the second call opens AdMob even though a frequency of
        // 5 would skip it.
        Advertising.getInstance().showMediationInterstitial(events, true);
        Host.idle();

        assertEquals(2, events.calls.stream().filter("AdMobile Opened"::equals).count());

        // A frequency of zero shows on every call.
        Adp.getGameConfiguration().setInterstitial_frequency(0);
        // The frequency was changed on Adp's live configuration just above, without restarting the
        // game, and this third call opens too.
        Advertising.getInstance().showMediationInterstitial(events);
        Host.idle();
        assertEquals(3, events.calls.stream().filter("AdMobile Opened"::equals).count());
    }

    @Test
    public void videoMediationShowsTheFirstAvailableVideo() {
        Games game = everyNetwork();
        game.setPriority_video("[\"Vungle\",\"AdMobile\"]");
        Host.start(game, Host.metaData(true));

        // Both the general check and the name lookup, here in lower case, must report a video
        // ready before the show.
        assertTrue(Advertising.getInstance().isAvailableVideo());
        assertTrue(Advertising.getInstance().isAvailableVideo("vungle"));
        Advertising.getInstance().showMediationVideo(events);
        Host.idle();

        // Vungle comes first in priority_video, so it alone plays and AdMobile is never asked.
        assertEquals("[Vungle Opened, Vungle Started, Vungle Finished, Vungle Closed, Vungle FetchSuccess]",
                events.calls.toString());
    }

    @Test
    public void bannerMediationShowsAndHidesTheBannerContainer() {
        Games game = Host.game(12);
        game.setAm_enabled(true);
        game.setAm_banner_id("banner");
        game.setAm_banner_style(1);
        game.setAm_banner_type(1);
        game.setPriority_banner("[\"AdMobile\"]");
        game.setBanner_open(false);
        Host.GameActivity activity = Host.start(game, Host.metaData(true));
        View container = activity.getAdmobBannerLayout();
        // The container starts hidden; showing the banner is what makes it visible.
        assertEquals(View.GONE, container.getVisibility());

        Advertising.getInstance().showMediationBanner(events);
        Host.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        // Style 1 with type 1 measures the standard 320 by 50 banner.
        assertEquals(320, AdvertisingAdMobile.getInstance().width());
        assertEquals(50, AdvertisingAdMobile.getInstance().height());

        // A tap opens the banner's ad; coming back closes it and the banner reloads.
        ((ViewGroup) container).getChildAt(0).performClick();
        // The tap adds a second Opened, then Skipped, Closed and FetchSuccess as the banner
        // reloads; the final Closed in the list comes from hideBanner.
        Host.idle();
        assertTrue(AdvertisingAdMobile.getInstance().isAvailableBanner());

        // hideBanner takes the provider name in lower case here.
        Advertising.getInstance().hideBanner("admobile", events);
        Host.idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("[AdMobile Opened, AdMobile Opened, AdMobile Skipped, AdMobile Closed, AdMobile FetchSuccess, "
                + "AdMobile Closed]", events.calls.toString());
    }

    @Test
    public void anAdMobInterstitialThatCannotLoadTellsItsCaller() {
        Games game = Host.game(12);
        game.setAm_enabled(true);
        Host.start(game, Host.metaData(true));

        // Only am_enabled is set, with no interstitial id, so the fetch fails at once: the assert
        // runs without idling the looper.
        Advertising.getInstance().fetchInterstitial("AdMobile", events);

        assertEquals("[AdMobile FetchFailed]", events.calls.toString());
    }

    @Test
    public void nativeAdIsFetchedShownAndHiddenInItsContainer() {
        Games game = Host.game(12);
        game.setAm_enabled(true);
        game.setAm_native_id("native");
        Host.GameActivity activity = Host.start(game, Host.metaData(true));
        AdvertisingAdMobile adMob = AdvertisingAdMobile.getInstance();

        // Fetch, show and hide run with no idling, so each must report its callback synchronously.
        adMob.fetchNative(events);
        adMob.showNative(events);
        assertEquals(View.VISIBLE, activity.getAdmobNativeLayout().getVisibility());
        adMob.hideNative(events);

        assertEquals(View.GONE, activity.getAdmobNativeLayout().getVisibility());
        assertEquals("[AdMobile FetchSuccess, AdMobile Opened, AdMobile Closed]", events.calls.toString());
    }

    @Test
    public void resumeInterstitialIsSkippedOnceAfterAnAdOpened() {
        Games game = Host.adMobInterstitial();
        game.setPriority_inout("[\"AdMobile\"]");
        game.setInterstitial_open(false);
        game.setGa_enabled(true);
        game.setGa_id("UA-1");
        Host.serve(game);
        Host.install(12, Host.metaData(true), true);
        // Launched through the controller rather than Host.start so the test can drive pause and
        // resume itself; Google Analytics is on so each shown interstitial leaves a hit that
        // Host.hits can count.
        ActivityController<Host.GameActivity> controller = Host.launch();

        for (int resume = 1; resume <= 3; resume++) {
            controller.pause().resume();
            Host.idle();
        }

        // The first resume shows it; that ad opening skips the second; the third shows again.
        assertEquals(2, Host.hits("Show interstitial AdMobile"));
    }

    @Test
    public void withoutSettingsOrWithAnUnreadablePriorityResumeAndFinishStillWork() throws Exception {
        // A server fault with nothing cached, then the game allows completion.
        Host.install(12, Host.metaData(true), true);
        ActivityController<Host.GameActivity> controller = Host.launch();
        Adp.allowComplete();
        // Resume and finish must not throw when there are no game settings, and finish must still
        // finish.
        controller.pause().resume();
        controller.get().finish();
        assertTrue(controller.get().isFinishing());

        // Host.reset clears only static fields, so the package install and its meta-data from the
        // first half still hold for this launch.
        Host.reset();
        Games game = Host.adMobInterstitial();
        // Priority text that is not JSON must not break resume, and the game must still reach
        // completion.
        game.setPriority_inout("not json");
        Host.serve(game);
        controller = Host.launch();
        controller.pause().resume();
        assertTrue(Adp.isComplete());
    }

    @Test
    public void everyProviderLoadsAndPlaysThroughItsSdk() {
        Host.start(everyNetwork(), Host.metaData(true));
        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
        // Division binds tighter than concatenation, so the expected text is "onLoadingChange
        // 0.8333333", compared in Float's string form.
        assertTrue(Host.LISTENER.calls.contains("onLoadingChange " + 5 / 6f));
        assertEquals("UnityAds : [ Enabled : true, Interstitial : true, Video : true ]",
                com.welnolor.advertising.AdvertisingUnityAds.getInstance().status());

        Advertising advertising = Advertising.getInstance();
        // Each show is idled before the next, so the recorded sequences do not interleave.
        for (String name : new String[]{"AdMobile", "AudienceNetwork", "UnityAds"}) {
            advertising.showInterstitial(name, events);
            Host.idle();
        }
        // In the expected list Vungle reports FetchFailed before it opens, and the Unity Ads
        // sequences end without a FetchSuccess.
        for (String name : new String[]{"AdMobile", "UnityAds", "Vungle"}) {
            advertising.showVideo(name, events);
            Host.idle();
        }

        assertEquals("[AdMobile Opened, AdMobile Skipped, AdMobile Closed, AdMobile FetchSuccess, "
                + "AudienceNetwork Opened, AudienceNetwork Skipped, AudienceNetwork Closed, AudienceNetwork FetchSuccess, "
                + "UnityAds Opened, UnityAds Started, UnityAds Finished, UnityAds Closed, "
                + "AdMobile Opened, AdMobile Started, AdMobile Finished, AdMobile Closed, AdMobile FetchSuccess, "
                + "UnityAds Opened, UnityAds Started, UnityAds Finished, UnityAds Closed, "
                + "Vungle FetchFailed, Vungle Opened, Vungle Started, Vungle Finished, Vungle Closed, Vungle FetchSuccess]",
                events.calls.toString());
    }

    @Test
    public void failedLoadsStillCompleteAndShowsThenFail() {
        // Loads run while the network is down, yet loading must still complete and report
        // onLoadingComplete.
        Host.startWithLoadsFailing(everyNetwork());

        assertTrue(Adp.isComplete());
        assertTrue(Host.LISTENER.calls.contains("onLoadingComplete"));
        assertFalse(Advertising.getInstance().isAvailableInterstitial());
        // The four shows are issued back to back with a single idle, so each failure is reported
        // in call order, before the extra Unity Ads fetch result.
        for (String name : new String[]{"AdMobile", "AudienceNetwork", "UnityAds"})
            Advertising.getInstance().showInterstitial(name, events);
        Advertising.getInstance().showVideo("Vungle", events);
        Host.idle();
        // Asking Unity Ads whether it is ready starts a new load, which fails too.
        assertEquals("[AdMobile Failed, AudienceNetwork Failed, UnityAds Failed, Vungle Failed, UnityAds FetchFailed]",
                events.calls.toString());
    }

    /** The AdMob banner view's size, built with this style and measured by this type. */
    private static String bannerSize(String qualifiers, int style, int type) throws Exception {
        // Resets first because one test calls this several times, each with a different screen and
        // style.
        Host.reset();
        // The qualifiers set the screen width, height and density the banner is sized against.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Games game = Host.game(12);
        game.setAm_enabled(true);
        game.setAm_banner_id("banner");
        game.setAm_banner_native_id("native");
        game.setAm_banner_style(style);
        game.setAm_banner_type(type);
        game.setAm_banner_w(320);
        Host.start(game, Host.metaData(true));
        return AdvertisingAdMobile.getInstance().width() + "x" + AdvertisingAdMobile.getInstance().height();
    }

    @Test
    public void adMobBannerSizeFollowsStyleScreenAndType() throws Exception {
        String phone = "w320dp-h480dp-mdpi";
        assertEquals("320x-2", bannerSize(phone, 0, 2));
        assertEquals("320x50", bannerSize(phone, 1, 1));
        assertEquals("320x100", bannerSize(phone, 2, 2));
        assertEquals("468x60", bannerSize(phone, 4, 2));
        assertEquals("320x50", bannerSize(phone, 9, 2));
        // The type picks the view that is measured: style 3 builds no AdView.
        assertEquals("0x0", bannerSize(phone, 3, 1));
        // Style 6 follows the screen diagonal: 3.6, 7.1 and 9.4 inches.
        assertEquals("320x50", bannerSize(phone, 6, 2));
        // At mdpi (160 dpi) the diagonal in inches is the dp diagonal over 160: sqrt(600² + 960²)
        // / 160 ≈ 7.1, and for the phone sqrt(320² + 480²) / 160 ≈ 3.6.
        assertEquals("300x250", bannerSize("w600dp-h960dp-mdpi", 6, 2));
        assertEquals("728x90", bannerSize("w800dp-h1280dp-mdpi", 6, 2));
    }
}
