/*
 * Stand-in for the Chartboost SDK's logging levels, an ad service that is not rebuilt here.
 */
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    private CBLogging() {
    }

    public enum Level {
        NONE,
        ALL
    }
}
