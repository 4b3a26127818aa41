/*
 * Tests Tracking's decision for the Chartboost instance after a game has started, reading the
 * tracking_Chartboost marker in Adp's preferences to see what was recorded. A decision made only
 * once depends on that marker, so unmark clears it between cases. The account forms of Tracking
 * are checked against the device's accounts.
 */
package com.welnolor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;

import com.welnolor.advertising.AdvertisingChartboost;
import com.welnolor.advertising.tracking.Tracking;
import com.welnolor.model.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tracking decision for Chartboost, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private static final String MARKER = "tracking_Chartboost";
    private final AdvertisingChartboost chartboost = AdvertisingChartboost.getInstance();
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private void startGame(Games game) {
        Host.start(game, Host.metaData(true));
        preferences = Adp.getPreferences();
    }

    private void unmark() {
        preferences.edit().remove(MARKER).commit();
    }

    @Test
    public void chartboostStartsWhenItsForcedTrackingDecides() {
        Games game = Host.game(12);
        game.setCb_enabled(true);
        game.setCb_app_id("app");
        game.setCb_app_signature("signature");
        game.setCb_unique(true);
        startGame(game);

        assertTrue(AdvertisingChartboost.getInstance().isCreate());
        assertTrue(preferences.getBoolean(MARKER, false));
    }

    @Test
    public void forcedTrackingIsOnEveryTimeOrOnceWhenUnique() {
        startGame(Host.game(12));

        // Forced with the third argument false: true on every call, and the marker is written.
        assertTrue(new Tracking(true, 0, false).isTracking(chartboost));
        assertTrue(new Tracking(true, 0, false).isTracking(chartboost));
        assertTrue(preferences.getBoolean(MARKER, false));

        unmark();
        assertTrue(new Tracking(true, 0, true).isTracking(chartboost));
        // Forced and unique: the first call wins and marks, and the next one sees the marker and
        // gives false.
        assertFalse(new Tracking(true, 0, true).isTracking(chartboost));
    }

    @Test
    public void sampledTrackingIsDecidedOnceAndALosingUniqueDrawIsMarked() {
        startGame(Host.game(12));

        assertTrue(new Tracking(false, 1, false).isTracking(chartboost));
        // A sampled value of 1 wins the first time; once the marker is set, the same setting gives
        // false.
        assertFalse(new Tracking(false, 1, false).isTracking(chartboost));

        unmark();
        assertFalse(new Tracking(false, 0, false).isTracking(chartboost));
        // A losing draw that is not unique leaves no marker, while the unique one below does,
        // which is why the winning setting after it still gives false.
        assertFalse(preferences.contains(MARKER));
        assertFalse(new Tracking(false, 0, true).isTracking(chartboost));
        assertFalse(new Tracking(false, 1, false).isTracking(chartboost));
    }

    @Test
    public void aMatchingAccountTurnsTrackingOnWithoutTheMarker() {
        startGame(Host.game(12));

        assertTrue(new Tracking(false, 0, false, true, null, new String[]{"PLAYER@"}).isTracking(chartboost));
        assertFalse(new Tracking(false, 0, false, true, null, new String[]{"someone"}).isTracking(chartboost));
        assertFalse(new Tracking(false, 0, false, true, "com.chartboost").isTracking(chartboost));

        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("tester", "com.chartboost"));
        // An account type matches once an account of that type exists; neither account rule writes
        // the marker.
        assertTrue(new Tracking(false, 0, false, true, "com.chartboost").isTracking(chartboost));
        assertFalse(preferences.contains(MARKER));
    }
}
