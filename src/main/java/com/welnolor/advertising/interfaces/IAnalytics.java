/*
 * Provider that can also report named events, described events and exceptions.
 */
package com.welnolor.advertising.interfaces;

public interface IAnalytics extends IAdvertising {

    void send(String name);

    void send(String name, String description);

    void sendException(Exception exception);

    void onAnalytics();
}
