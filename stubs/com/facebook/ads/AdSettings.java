/*
 * Stand-in for Audience Network's settings, an ad service that is not rebuilt here: the test
 * devices, whose loads are logged as test ads.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AdSettings {

    static final List<String> TEST_DEVICES = new ArrayList<>();

    private AdSettings() {
    }

    public static void addTestDevices(Collection<String> deviceIds) {
        TEST_DEVICES.addAll(deviceIds);
    }
}
