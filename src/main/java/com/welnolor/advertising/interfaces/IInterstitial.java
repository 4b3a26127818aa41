/*
 * Interstitial provider: checks availability, and fetches or shows with an IEvent receiving the
 * results.
 */
package com.welnolor.advertising.interfaces;

public interface IInterstitial extends IAdvertising {

    boolean isAvailableInterstitial();

    void fetchInterstitial(IEvent event);

    void showInterstitial(IEvent event);

    void onInterstitial();
}
