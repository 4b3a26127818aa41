/*
 * Stand-in for AdMob's (Google Mobile Ads) ad request, an ad service that is not rebuilt here.
 * A load succeeds when Android reports an active network, and fails with
 * ERROR_CODE_NETWORK_ERROR when it does not.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** Answers a load later on the main looper: loaded when online, else the network error. */
    void load(Context context, String adUnitId, final Runnable loaded, final IntConsumer failed) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        Log.d("AdMob", "load " + adUnitId + " online = " + online + " test devices = " + testDevices);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) loaded.run(); else failed.accept(ERROR_CODE_NETWORK_ERROR);
        });
    }

    public static final class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
