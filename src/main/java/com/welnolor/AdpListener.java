/*
 * Events the host app receives while Adp loads: start, progress, completion, timeout, errors and
 * lost network.
 */
package com.welnolor;

public interface AdpListener
{
    void onLoading();
    void onLoadingComplete();
    void onLoadingTimeOut();
    void onLoadingError(int aResult);
    void onLoadingChange(float aProgress);
    void onLoadingNetworkUnavailable();
}
