/*
 * Native ad provider that fetches, shows and hides with an IEvent receiving results.
 */
package com.welnolor.advertising.interfaces;

public interface INative extends IAdvertising {

    boolean isAvailableNative();

    void fetchNative(IEvent event);

    void showNative(IEvent event);

    void hideNative(IEvent event);

    void onNative();
}
