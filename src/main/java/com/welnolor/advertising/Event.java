/*
 * Carries one advertising result: what happened, which ad format, and the provider that reported
 * it, set once by the constructor and read back through the getters.
 */
package com.welnolor.advertising;

import android.util.Log;

import com.welnolor.advertising.interfaces.IAdvertisingInfo;

public class Event {

    public enum TypeAdvertising {
        Interstitial,
        Native,
        Video,
        Banner,
        Mediation
    }

    public enum Types {
        FetchFailed,
        FetchSuccess,
        Failed,
        Opened,
        Started,
        Skipped,
        Finished,
        Closed
    }

    private Types mType = null;
    private TypeAdvertising mTypeAdvertising = null;
    private IAdvertisingInfo mAdvertising = null;

    public Types getType() {
        return mType;
    }

    public TypeAdvertising getTypeAdvertising() {
        return mTypeAdvertising;
    }

    public IAdvertisingInfo getAdvertising() {
        return mAdvertising;
    }

    /**
     * Every argument must be non-null: the log line calls getName() on advertising and toString()
     * on both enum values, so a null throws NullPointerException here.
     */
    public Event(Types type, TypeAdvertising typeAdvertising, IAdvertisingInfo advertising) {
        mType = type;
        mTypeAdvertising = typeAdvertising;
        mAdvertising = advertising;

        Log.d(mAdvertising.getName(), "class " + this.getClass().getName() +
                "\n Event(Types type,TypeAdvertising typeAdvertising, IAdvertising advertising)" +
                "\n Type = " + mType.toString() +
                "\n TypeAdvertising = " + typeAdvertising.toString());
    }
}
