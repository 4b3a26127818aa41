/*
 * Checks what the library sends to Google Analytics: start-up events, screens, events, exceptions
 * and crash reports, for the main tracking id, the CC id or both. Hits are counted through
 * Host.hits, which searches the messages logged under the GoogleAnalytics tag, so each assertion
 * is a count of logged hits that contain a piece of text.
 */
package com.welnolor;

import com.google.android.gms.analytics.ExceptionReporter;
import com.welnolor.advertising.Analytics;
import com.welnolor.advertising.AnalyticsGoogle;
import com.welnolor.model.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Analytics and Google Analytics. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /**
     * Resets and starts a fresh game each time, so one test can compare several configurations.
     */
    private static void startAnalytics(boolean enabled, String id, String idCc) throws Exception {
        Host.reset();
        Games game = Host.game(12);
        game.setGa_enabled(enabled);
        game.setGa_id(id);
        game.setGa_id_cc(idCc);
        Host.start(game, Host.metaData(true));
    }

    @Test
    public void sendsInitializeEachStartAndInitializeUniqueOncePerInstall() throws Exception {
        startAnalytics(true, "UA-1", "");
        startAnalytics(true, "UA-1", "");

        // Preferences survive Host.reset, which clears only static fields, so the second start
        // finds the flag and sends no second unique event.
        assertTrue(Adp.getPreferences().getBoolean("analytics_GoogleAnalytics", false));
        assertEquals(1, Host.hits("action=Initialize unique"));
        // The trailing comma matches only the plain Initialize action, not "Initialize unique".
        assertEquals(2, Host.hits("action=Initialize,"));
    }

    @Test
    public void sendsScreensEventsAndExceptions() throws Exception {
        startAnalytics(true, "UA-1", "");

        Analytics.getInstance().send("Level 1");
        Analytics.getInstance().send("Game", "Won");
        Analytics.getInstance().sendException(new IllegalStateException("broken"));

        assertEquals(1, Host.hits("screenName=Level 1"));
        assertEquals(1, Host.hits("action=Won"));
        assertEquals(1, Host.hits("description=IllegalStateException (@com.welnolor.AnalyticsTest:sendsScreensEventsAndExceptions"));
    }

    @Test
    public void trackersAreBuiltForTheEnabledAndCcIds() throws Exception {
        // Disabled and with no CC id, no tracker is built.
        startAnalytics(false, "UA-1", "");
        assertFalse(AnalyticsGoogle.getInstance().isCreate());

        // Disabled with a CC id: both trackers are built, but nothing is sent.
        startAnalytics(false, "UA-1", "UA-CC");
        assertTrue(AnalyticsGoogle.getInstance().isCreate());
        Analytics.getInstance().send("Game", "Disabled");
        assertEquals(0, Host.hits("action=Disabled"));

        // An empty main id with a CC id still sends, through the CC tracker alone, as the full hit
        // below shows with trackingId=UA-CC.
        startAnalytics(true, "", "UA-CC");
        Analytics.getInstance().send("Game", "CcOnly");
        assertEquals(1, Host.hits("action=CcOnly"));
        assertEquals(1, Host.hits("action=CcOnly, advertisingIdCollection=true, appId=12, appName=com.welnolor, "
                + "autoActivityTracking=true, category=Game, clientId=player@gmail.com, exceptionReporting=true, "
                + "hitType=event, title=com.welnolor, trackingId=UA-CC"));

        startAnalytics(true, "UA-1", "UA-CC");
        Analytics.getInstance().send("Game", "Both");
        assertEquals(2, Host.hits("action=Both"));
        // ga_debug is on by default, and its dry run holds for both trackers.
        assertEquals(2, Host.hits("dry run, not dispatched: {action=Both"));
    }

    @Test
    public void exceptionReportersSendFatalHitsThenHandOn() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        // Set before the start so the library's reporters wrap this handler; Host.reset puts the
        // original handler back for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        Games game = Host.game(12);
        game.setGa_enabled(true);
        game.setGa_id("UA-1");
        game.setGa_id_cc("UA-CC");
        Host.start(game, Host.metaData(true));

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionReporter);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

        // One fatal hit per tracker, main and CC, and the throwable then reaches the earlier
        // handler exactly once.
        assertEquals(2, Host.hits("fatal=true"));
        assertEquals(1, handedOn.size());
    }
}
