/*
 * Provider with an onTracking start hook, which Tracking.onCreate calls after onConfiguration.
 */
package com.welnolor.advertising.interfaces;

public interface ITracking extends IAdvertising {

    void onTracking();
}
