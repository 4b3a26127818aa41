/*
 * Each test builds a Mediation over providers A, B and C whose load callback records in tried the
 * provider it is asked for, and may report Failed at once inside that same call. Later results are
 * fed back through the mediation's own event callback. The caller records which of those results
 * the mediation passes on, so the two lists show both the order of tries and what reaches the
 * game.
 */
package com.welnolor;

import com.welnolor.advertising.AdvertisingAdMobile;
import com.welnolor.advertising.Event;
import com.welnolor.advertising.mediation.Mediation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The mediation rules that the interstitial, video, banner and exit ads rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    /**
     * A new list for each test, as JUnit makes a new instance for each test method.
     */
    private final List<String> tried = new ArrayList<>();
    private final Host.Events caller = new Host.Events();

    /** Providers A, B and C; those named fail at once, as a provider with nothing loaded does. */
    private Mediation mediation(final String... failing) {
        return new Mediation("Test", Arrays.asList("A", "B", "C"), mediation -> {
            tried.add(mediation.getAdvertising());
            if (Arrays.asList(failing).contains(mediation.getAdvertising()))
                report(mediation, Event.Types.Failed);
        });
    }

    private static void report(Mediation mediation, Event.Types type) {
        // Every report names AdMobile, so the caller's entries read "AdMobile" plus the type,
        // whichever of A, B or C is current.
        mediation.getEvent().CallbackResult(new Event(type, Event.TypeAdvertising.Interstitial, AdvertisingAdMobile.getInstance()));
    }

    @Test
    public void failedMovesOnAndOnlyResultsFromTheOpeningOnAreForwarded() {
        Mediation mediation = mediation("A");
        mediation.show(caller);
        report(mediation, Event.Types.FetchSuccess);
        report(mediation, Event.Types.Opened);
        // Failed after Opened is passed on and does not move to C, so tried stays [A, B];
        // FetchSuccess before Opened is not passed on.
        report(mediation, Event.Types.Failed);
        report(mediation, Event.Types.Closed);

        assertEquals("[A, B]", tried.toString());
        assertEquals("[AdMobile Opened, AdMobile Failed, AdMobile Closed]", caller.calls.toString());
    }

    @Test
    public void theLastFailedEndsTheRoundToTheCallerAndAShowStartsANewOne() {
        Mediation mediation = mediation("A", "B", "C");
        mediation.show(caller);
        mediation.show(caller);

        assertEquals("[A, B, C, A, B, C]", tried.toString());
        assertEquals("[AdMobile Failed, AdMobile Failed]", caller.calls.toString());
    }

    @Test
    public void aProviderThatOpensInsideTheFailedBeforeItIsNotFollowedByThatFailed() {
        // A fails inside its own turn, which starts B, and B opens inside that same nested call
        // before A's Failed returns.
        new Mediation("Test", Arrays.asList("A", "B"), mediation ->
                report(mediation, mediation.getAdvertising().equals("A") ? Event.Types.Failed : Event.Types.Opened))
                .show(caller);

        assertEquals("[AdMobile Opened]", caller.calls.toString());
    }
}
