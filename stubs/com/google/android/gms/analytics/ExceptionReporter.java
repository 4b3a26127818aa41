/*
 * Stand-in for Google Analytics' uncaught exception reporter, an analytics service that is not
 * served here: it sends a fatal exception hit, then hands on to the handler it wraps.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler wrapped;
    private final Context context;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler wrapped, Context context) {
        this.tracker = tracker;
        this.wrapped = wrapped;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(new StandardExceptionParser(context, null).getDescription(thread.getName(), throwable))
                .setFatal(true).build());
        if (wrapped != null) wrapped.uncaughtException(thread, throwable);
    }
}
