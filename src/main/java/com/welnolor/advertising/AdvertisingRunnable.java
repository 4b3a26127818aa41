/*
 * Holds an advertiser and, when run as a Runnable, passes it to the public run(IAdvertising)
 * overload, which is empty here and can be overridden.
 */
package com.welnolor.advertising;

import com.welnolor.advertising.interfaces.IAdvertising;

public class AdvertisingRunnable implements Runnable {

    private IAdvertising mAdvertising;

    public AdvertisingRunnable(IAdvertising advertising) {
        mAdvertising = advertising;
    }

    @Override
    public void run() {
        run(mAdvertising);
    }

    public void run(IAdvertising advertising) {
    }
}
