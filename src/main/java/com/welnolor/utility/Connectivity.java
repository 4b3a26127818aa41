package com.welnolor.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    /**
     * Method isNetworkConnected(Context) check the active network
     *
     * @return true if Android reports an active network that is connected
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (manager != null ? manager.getActiveNetworkInfo() : null);
        return (info != null && info.isConnected());
    }
}
