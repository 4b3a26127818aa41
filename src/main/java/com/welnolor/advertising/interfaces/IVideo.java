/*
 * Video provider: availability check, plus fetch and show reporting through an IEvent.
 */
package com.welnolor.advertising.interfaces;

public interface IVideo extends IAdvertising {

    boolean isAvailableVideo();

    void fetchVideo(IEvent event);

    void showVideo(IEvent event);

    void onVideo();
}
