/*
 * Banner provider: fetch, show and hide take an IEvent for results, plus availability, visibility
 * and size queries.
 */
package com.welnolor.advertising.interfaces;

public interface IBanner extends IAdvertising {

    boolean isAvailableBanner();

    boolean isShow();

    void fetchBanner(IEvent event);

    void showBanner(IEvent event);

    void hideBanner(IEvent event);

    int width();

    int height();

    void onBanner();
}
