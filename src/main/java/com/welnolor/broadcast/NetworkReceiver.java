/*
 * Rechecks the active network on every connectivity broadcast it receives, using
 * Connectivity.isNetworkConnected, and passes that one result to each registered listener in the
 * order they were added: networkAvailable when connected, networkUnavailable otherwise.
 */
package com.welnolor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnolor.utility.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the connectivity broadcasts and tells every listener whether a network is now
 * available.
 */
public class NetworkReceiver extends BroadcastReceiver
{
    public static final String TAG = "NetworkReceiver";

    /**
     * Plain list, so a listener added twice is told twice, and remove drops only its first
     * occurrence.
     */
    private final List<NetworkStateReceiverListener> mListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean available = Connectivity.isNetworkConnected(context);

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onReceive(Context context, Intent intent)\n" +
                " Available = " + available);

        // Listeners must not add or remove themselves from inside these callbacks: changing the
        // list during this for-each makes ArrayList's iterator throw
        // ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : mListeners)
        {
            if (available)
                listener.networkAvailable();
            else
                listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener)
    {
        mListeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener)
    {
        mListeners.remove(listener);
    }

    public interface NetworkStateReceiverListener
    {
        void networkAvailable();

        void networkUnavailable();
    }
}
