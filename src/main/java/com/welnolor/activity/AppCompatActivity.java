/*
 * Wires Adp into an activity built on the support library's AppCompatActivity: onInitializate
 * creates Adp, asks for GET_ACCOUNTS, runs create and Initializate, and replays a start held in
 * mStart, all under one lock. The network listener and the permission result both re-enter
 * onInitializate. Unlike Activity, it reads no meta-data, builds no ad containers, so the ILayout
 * getters return null, and does not override finish(), so no exit ad is shown.
 */
package com.welnolor.activity;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ViewGroup;

import com.welnolor.Adp;
import com.welnolor.activity.interfaces.ILayout;
import com.welnolor.advertising.interfaces.IBanner;
import com.welnolor.broadcast.NetworkReceiver;
import com.welnolor.utility.Const;
import com.welnolor.utility.Permission;

/**
 * Extends the support-library class directly rather than AdpActivity, so the meta-data settings
 * are not loaded here.
 */
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        NetworkReceiver.NetworkStateReceiverListener,
        ILayout
{
    private NetworkReceiver mNetworkStateReceiver;
    /**
     * Holds an onStart that arrived before Adp was created; cleared when replayed or by onStop.
     */
    private boolean mStart = false;

    private Adp mAdp = null;

    /**
     * Keeps calls to onInitializate from overlapping when reached from creation, the permission
     * result and the network listener.
     */
    private final Object mLock = new Object();

    private static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initialize ADP
        this.onInitializate(true);

        // Register broadcast for network
        mNetworkStateReceiver = new NetworkReceiver();
        mNetworkStateReceiver.addListener(this);
        // Registered with this activity as listener; onDestroy unregisters it.
        this.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Adds nothing beyond the superclass; mStart and mAdp are not written to the bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Same steps as Activity.onInitializate: with check true it stops when checkAndRequest returns
     * false, otherwise it creates, initializes and replays a pending start, rereading the static
     * Adp flags before each step.
     */
    protected void onInitializate(boolean check)
    {
        synchronized (mLock)
        {
            if (mAdp == null)
                this.mAdp = new Adp(this);

            if(check && !Permission.checkAndRequest(this, Manifest.permission.GET_ACCOUNTS, REQUEST_PERMISSION_GET_ACCOUNTS))
            {
                Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onInitializate(boolean check)\n" +
                        " No initializate ADP for request permission " + Manifest.permission.GET_ACCOUNTS);
            }
            else
            {
                if(!Adp.isCreate())
                    this.mAdp.onCreate();
                if(Adp.isCreate() && !Adp.isInitializate())
                    this.mAdp.Initializate();
                if(Adp.isCreate() && Adp.isInitializate() && mStart)
                {
                    // Clearing first means a later call cannot replay the same start.
                    mStart = false;
                    this.mAdp.onStart();
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // When Adp is not ready the start is queued in mStart.
        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onStart();
        else
            mStart = true;
    }

    @Override
    protected void onStop()
    {
        // A start still deferred is dropped, so it is not replayed while stopped.
        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onStop();
        else
            mStart = false;

        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Pause, resume, restart and destroy are not queued; they are dropped until Adp is
        // created.
        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onResume();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        // The receiver is released before Adp's onDestroy so no later broadcast reaches
        // networkAvailable.
        if (mNetworkStateReceiver != null)
        {
            mNetworkStateReceiver.removeListener(this);
            this.unregisterReceiver(mNetworkStateReceiver);
        }

        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The superclass handles the press, which can finish the activity, before
        // mAdp.onBackPressed runs; Activity calls them the other way round.
        super.onBackPressed();

        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_GET_ACCOUNTS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[0] == PackageManager.PERMISSION_DENIED))
                {
                    Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                            "  onRequestPermissionsResult(int requestCode,\n" +
                            "                               @NonNull String[] permissions,\n" +
                            "                               @NonNull int[] grantResults)");

                    // A grant and a denial both resume initialization with check false, so no
                    // second request is made; an empty result from a cancelled request does not.
                    this.onInitializate(false);
                }
                break;
        }
    }

    // region NetworkReceiver --------------------------------------------------------------------

    @Override
    public void networkAvailable()
    {
        Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                " networkAvailable()");

        // Retries with check true on every network-available callback.
        this.onInitializate(true);
    }

    // endregion

    @Override
    public void networkUnavailable()
    {

    }

    // region ILayout ----------------------------------------------------------------------------

    @Override
    public ViewGroup getAdmobNativeLayout()
    {
        // No containers exist in this class, so callers get null for all three layouts.
        return null;
    }

    @Override
    public ViewGroup getAdmobBannerLayout()
    {
        return null;
    }

    @Override
    public ViewGroup getFacebookBannerLayout() { return null; }

    @Override
    public void update(IBanner iBanner) { }

    // endregion

}
