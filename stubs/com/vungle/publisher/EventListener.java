/*
 * Stand-in for the Vungle SDK's event listener, an ad service that is not rebuilt here.
 */
package com.vungle.publisher;

public interface EventListener {

    void onAdStart();

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdUnavailable(String reason);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
