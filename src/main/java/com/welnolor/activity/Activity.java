/*
 * Provides an Android activity base that builds an Adp object, drives its create and initialize
 * steps, and forwards lifecycle callbacks to it once Adp reports it is created. Initialization is
 * retried from onCreate, from the permission result and from each network-available callback, all
 * under one lock, and a start that arrives too early is held in mStart and replayed there. In
 * onPostCreate the content view gets an overlay holding three empty ad containers, placed by the
 * banner position from AdpActivity's metadata. finish() may first show an exit ad, then closes
 * once mEvent reports a terminal result.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnolor.Adp;
import com.welnolor.activity.interfaces.ILayout;
import com.welnolor.advertising.Advertising;
import com.welnolor.advertising.Event;
import com.welnolor.advertising.interfaces.IBanner;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.broadcast.NetworkReceiver;
import com.welnolor.utility.Connectivity;
import com.welnolor.utility.Const;
import com.welnolor.utility.Permission;

/**
 * Extends AdpActivity so the metadata fields are already loaded by super.onCreate before this
 * class reads them in onPostCreate and finish().
 */
public class Activity extends AdpActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        NetworkReceiver.NetworkStateReceiverListener,
        ILayout
{
    public static final String TAG = "Activity";
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private NetworkReceiver mNetworkStateReceiver;
    // Set once the exit ad has been opened or started, or has ended or failed
    private boolean mOpen = false;
    /**
     * Records an onStart that came while Adp was not yet created; onInitializate replays it once
     * and clears it, and onStop clears it if it is still pending.
     */
    private boolean mStart = false;

    /**
     * Created by the first onInitializate call, which onCreate makes, and kept for the activity's
     * lifetime.
     */
    private Adp mAdp = null;

    /**
     * Serializes onInitializate, which is entered from onCreate, the permission result and the
     * network listener.
     */
    private final Object mLock = new Object();

    /**
     * Request code passed to Permission.checkAndRequest and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1;

    // region ViewGroup native ads ---------------------------------------------------------------

    protected ViewGroup mView = null;
    /**
     * Handed out through the ILayout getters; they appear on screen only if onPostCreate finds a
     * content view.
     */
    protected ViewGroup mAdmobNative = null;
    protected ViewGroup mAdmobBanner = null;
    protected ViewGroup mFacebookBanner = null;

    // endregion

    // region Activity ---------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onCreate(Bundle savedInstanceState)");

        // Created before onInitializate runs so the ILayout getters already return non-null
        // containers during initialization.
        mAdmobNative = new LinearLayout(this);
        mAdmobBanner = new LinearLayout(this);
        mFacebookBanner = new LinearLayout(this);

        // Initialize ADP
        this.onInitializate(true);

        // Register broadcast for network
        mNetworkStateReceiver = new NetworkReceiver();
        mNetworkStateReceiver.addListener(this);
        // Registered with this activity as listener; onDestroy must unregister it, or the
        // registered receiver would outlive the activity.
        this.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onPostCreate(Bundle savedInstanceState)");

        // mView is set only by the setContentView overrides, so an activity that never sets
        // content gets no ad overlay.
        if(mView == null) {
            Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                    " onPostCreate(Bundle savedInstanceState)\n Content View null.");
        }
        else
        {
            // A full-size RelativeLayout lets the containers be placed with parent-alignment rules
            // regardless of mView's own layout type.
            RelativeLayout content = new RelativeLayout(this);
            content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Override layout banner
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Missing or empty metadata falls back to bottom center.
            if (mStringBannerPosition == null || mStringBannerPosition.isEmpty())
                mStringBannerPosition = "bottom|center";

            // Example: "top|right" splits into ["top", "right"], giving ALIGN_PARENT_TOP plus
            // ALIGN_PARENT_RIGHT; "center" alone gives CENTER_VERTICAL and, with no second part,
            // CENTER_HORIZONTAL.
            String[] positions = mStringBannerPosition.split("\\|");

            // vertical
            switch(positions[0])
            {
                case "top":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case "center":
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case "bottom":
                // String switches are case-sensitive, so an unknown word such as "Top" also lands
                // at the bottom.
                default:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
            // horizontal
            if(positions.length > 1) {
                switch (positions[1]) {
                    case "left":
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case "right":
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    case "center":
                    // Any unknown horizontal word centers the containers.
                    default:
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                }
            }
            else
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // All three containers share this one LayoutParams object, so they sit at the same
            // spot, and a rule added to it later would move all of them.
            mAdmobBanner.setLayoutParams(layoutParams);
            content.addView(mAdmobBanner, layoutParams);

            mAdmobNative.setLayoutParams(layoutParams);
            content.addView(mAdmobNative, layoutParams);

            mFacebookBanner.setLayoutParams(layoutParams);
            content.addView(mFacebookBanner, layoutParams);

            // Added as mView's last child; when mView is the android.R.id.content frame, this
            // places the overlay over the existing content.
            mView.addView(content,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

        }
    }

    /**
     * Advances Adp as far as possible in one pass: create, then Initializate, then replay a
     * deferred start. With check true it first asks for GET_ACCOUNTS and stops when
     * checkAndRequest returns false; the permission result later calls again with check false so
     * the request is not repeated. The static Adp flags are reread before each step, so repeated
     * calls skip steps already done and a failed step is retried on the next call.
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
                // mStart is cleared before mAdp.onStart so a deferred start is replayed at most
                // once.
                if(Adp.isCreate() && Adp.isInitializate() && mStart)
                {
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

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onStart()");

        // Before Adp exists or is created, the start is remembered in mStart for onInitializate to
        // replay.
        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onStart();
        else
            mStart = true;
    }

    @Override
    protected void onStop()
    {
        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onStop()");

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

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onPause()");

        // Pause, resume, restart and destroy are not queued like start; before Adp is created they
        // are simply dropped.
        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onResume()");

        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onResume();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onRestart()");

        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " onDestroy()");

        // The listener is removed and the receiver unregistered first, so later connectivity
        // broadcasts cannot reach networkAvailable on this destroyed activity.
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
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

        // With a layout id the inflated view goes inside the android.R.id.content frame, so that
        // frame becomes the overlay parent.
        mView = findViewById(android.R.id.content);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);

        // The cast throws ClassCastException if the view passed is not a ViewGroup.
        mView = (ViewGroup) view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);

        mView = (ViewGroup) view;
    }

    @Override
    public void onBackPressed()
    {
        // Adp sees the press before super.onBackPressed, whose default behaviour calls finish()
        // and so may show the exit ad.
        if(this.mAdp != null && Adp.isCreate())
            this.mAdp.onBackPressed();

        super.onBackPressed();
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

                    // Check false avoids a second request; a grant and a denial both let creation
                    // proceed, while a cancelled request with empty results does not.
                    this.onInitializate(false);
                }
                break;
        }
    }

    // endregion

    // region NetworkReceiver --------------------------------------------------------------------

    @Override
    public void networkAvailable()
    {
        Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                " networkAvailable()");

        // Each network-available callback retries initialization with the permission check on.
        this.onInitializate(true);
    }

    /**
     * Nothing is undone when connectivity drops; finish() tests the network itself.
     */
    @Override
    public void networkUnavailable()
    {
        
    }

    // endregion

    // region IEvent -----------------------------------------------------------------------------

    private IEvent mEvent = new IEvent() {
        @Override
        public void CallbackResult(Event event) {
            switch (event.getType()) {
                case Finished:
                case Closed:
                case Skipped:
                case Failed: {
                    // Every terminal ad result routes back through finish() so the close decision
                    // lives in one place. mOpen makes that finish() close, so an exit ad that
                    // failed is not asked for again.
                    mOpen = true;
                    finish();
                    break;
                }
                // These only mark the ad as shown without calling finish(); the close waits for a
                // terminal result.
                case Opened:
                case Started: {
                    mOpen = true;
                    break;
                }
                // Any other event type is ignored.
                default:
                    break;
            }
        }
    };

    // endregion

    // region ILayout ----------------------------------------------------------------------------

    @Override
    public ViewGroup getAdmobNativeLayout() { return mAdmobNative; }

    @Override
    public ViewGroup getAdmobBannerLayout() { return mAdmobBanner; }

    @Override
    public ViewGroup getFacebookBannerLayout() { return mFacebookBanner; }

    /**
     * Banner updates are ignored here.
     */
    @Override
    public void update(IBanner iBanner) { }

    /**
     * Overrides Activity.finish so every close, including the default back press, passes through
     * the exit-ad decision first.
     */
    @Override
    public void finish()
    {
        Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                " finish()");

        // The exit ad is shown instead of closing only when none has opened yet, the network is
        // up, Adp is created and complete, and the game configuration asks for an interstitial on
        // close and lists its providers. mEvent later sets mOpen and calls finish() again, which
        // then takes the real close path.
        if(!mOpen && Connectivity.isNetworkConnected(this) && Adp.isCreate() && Adp.isComplete() && Adp.getGameConfiguration() != null && Adp.getGameConfiguration().isInterstitial_close() && !Adp.getGameConfiguration().getPriority_inout().isEmpty())
        {
            if (!mOpen && Adp.isCreate() && Adp.isComplete() && Adp.getGameConfiguration().isInterstitial_close())
                Advertising.getInstance().showMediationInOut(mEvent);
        }
        else
        {
            // Reached once mOpen is set, or when any condition above fails, for example no network
            // or no game configuration.
            super.finish();

            // Killing this process's own pid ends the whole process right after finish(), not only
            // this activity.
            if (mKillprocess)
                android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    // endregion
}
