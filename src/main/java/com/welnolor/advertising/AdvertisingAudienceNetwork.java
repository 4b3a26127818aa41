/*
 * Wraps the Audience Network SDK's interstitial ad in a process-wide singleton that the app drives
 * through the IAdvertising and IInterstitial calls. onConfiguration must run first to set the
 * enabled flag and the placement id. onCreate then builds the InterstitialAd, attaches the
 * listener and starts the first load through onInterstitial and fetchInterstitial. The SDK reports
 * load, show and dismissal results to the listener, which turns them into Event objects for two
 * receivers: the general one stored by onCreate or setEvent, and the interstitial one stored by
 * showInterstitial or fetchInterstitial. Each dismissal starts the next load, so a fresh ad is
 * requested after every showing.
 */
package com.welnolor.advertising;

import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.interfaces.IInterstitial;
import com.welnolor.model.Debug;
import com.welnolor.model.Games;
import com.welnolor.utility.Const;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingAudienceNetwork implements IAdvertising, IInterstitial {

    /**
     * Created lazily by getInstance; the listener callbacks also reach the active object through
     * getInstance().
     */
    private static AdvertisingAudienceNetwork mInstance;
    private InterstitialAd mInterstitialAd;
    private AdView mBanner;
    private InstreamVideoAdView mVideo;

    /**
     * These two flags gate onCreate and onDestroy; mCreate turns true only after the ad object
     * exists, and nothing shown sets it back to false.
     */
    private boolean mEnabled = false;
    private boolean mCreate = false;

    private IEvent mEvent = null;
    /**
     * Receives per-call results for interstitials; it is replaced only when showInterstitial or
     * fetchInterstitial is passed a non-null event, so a null argument keeps the earlier receiver.
     */
    private IEvent mEventInterstitial = null;
    private IEvent mEventVideo = null;
    private IEvent mEventBanner = null;

    /**
     * Serialises fetchInterstitial so two callers cannot both see an unloaded ad and start
     * overlapping loads.
     */
    private final Object mLockInterstitial = new Object();
    private final Object mLockVideo = new Object();
    private final Object mLockBanner = new Object();

    /**
     * Empty until onConfiguration copies in the configured id; onCreate refuses to build the ad
     * while it is empty.
     */
    private String mNetworkPlacementId = "";

    private AdvertisingAudienceNetwork() {

    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each making an
     * instance.
     */
    public static AdvertisingAudienceNetwork getInstance() {
        if (mInstance == null) {
            synchronized (AdvertisingAudienceNetwork.class) {
                if (mInstance == null) {
                    mInstance = new AdvertisingAudienceNetwork();
                }
            }
        }
        return mInstance;
    }

    @Override
    public String getName() {
        return "AudienceNetwork";
    }

    @Override
    public boolean getEnabled() {
        return mEnabled;
    }

    @Override
    public void setEvent(IEvent event) {
        mEvent = event;
    }

    @Override
    public IEvent getEvent() {
        return mEvent;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void onConfiguration(Games config) {
        // Overwrites any earlier setEnabled value, so the latest configuration decides whether
        // onCreate will run.
        mEnabled = config.isFb_enabled();
        mNetworkPlacementId = config.getFb_id();

        Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                " onConfiguration(Games config)\n" +
                " Enabled = " + mEnabled + "\n" +
                " NetworkPlacementId = '" + mNetworkPlacementId + "'");
    }

    @Override
    public void onCreate(IEvent event) {
        // The event is stored even when creation is skipped, so the listener's onError and
        // onAdLoaded can still report to it.
        mEvent = event;
        // Runs once: after mCreate is set, further calls only log that nothing was initialised.
        if (!isCreate() && mEnabled)
            try {
                //Get Network Placement ID.
                if (mNetworkPlacementId.isEmpty()) {
                    Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                            " onCreate(IEvent event)\n " +
                            getName() + " " +
                            " Network Placement ID is null. Please pass a valid id's");
                } else {
                    //Register test devices in debug builds that are not published.
                    if (Adp.isDebug()) {
                        // Test devices are registered only when debug mode is on, a debug list
                        // exists and the game is not published; the ids come from entries whose
                        // type equals 2.
                        if (Adp.getDebugConfiguration() != null) {
                            if (!Adp.getGameConfiguration().isPublished()) {
                                List<String> testDevices = new ArrayList<>();
                                for (Debug debug : Adp.getDebugConfiguration()) {
                                    if (debug.getType() == 2) {
                                        testDevices.add(debug.getId());
                                    }
                                }
                                AdSettings.addTestDevices(testDevices);
                            }
                        }
                    }

                    //Create an Interstitial.
                    mInterstitialAd = new InterstitialAd(Adp.getContext(), mNetworkPlacementId);
                    // The listener is attached before any load so that the load result reaches the
                    // callbacks below.
                    mInterstitialAd.setAdListener(mInterstitialAdListener);

                    //Initializer.
                    Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                            " onCreate(IEvent event)");
                    // mCreate must be true before onInterstitial runs, because
                    // isAvailableInterstitial and the FetchSuccess branch of fetchInterstitial
                    // both check it.
                    mCreate = true;
                    onInterstitial();
                }
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onCreate(IEvent event)\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics.
                Analytics.getInstance().sendException(e);
            }
        else {
            Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                    " onCreate(IEvent event)\n" +
                    " Not initializer " + getName());
        }
    }

    @Override
    public boolean isCreate() {
        return mCreate;
    }

    @Override
    public void onSaveInstanceState() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        // Destroys the SDK ad only if it was created while enabled; any exception is logged and
        // sent to Analytics instead of propagating.
        if (isCreate() && mEnabled)
            try {
                if(mInterstitialAd != null)
                    mInterstitialAd.destroy();
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onDestroy()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics.
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onInterstitial() {
        try {
            Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                    " onInterstitial()");
            /* Add Advertising count (Load) */
            Advertising.getInstance().addLoad();

            // Fetches only when no ad is ready; passing null keeps the current interstitial
            // receiver.
            if (!isAvailableInterstitial()) {
                fetchInterstitial(null);
            }
        } catch (Exception e) {
            Log.e(getName(), "class " + this.getClass().getName() + "\n" +
                    " onInterstitial()\n" +
                    " Exception " + getName(), e);
            //Send the error to Analytics
            Analytics.getInstance().sendException(e);
        }
    }

    @Override
    public void showInterstitial(IEvent event) {
        //Set event
        if (event != null) {
            mEventInterstitial = event;
        }
        // When no loaded ad exists, the receiver gets Failed at once instead of waiting; with no
        // receiver stored, the call does nothing.
        if (isAvailableInterstitial()) {
            try {
                Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                        " showInterstitial(IEvent event)");
                // Opened, Finished and Closed arrive later through the listener, not from this
                // call.
                mInterstitialAd.show();
            } catch (Exception e) {
                Log.e(getName(), "class " + this.getClass().getName() + "\n" +
                        " showInterstitial(IEvent event)\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
        } else {
            if (mEventInterstitial != null) {
                mEventInterstitial.CallbackResult(new Event(Event.Types.Failed, Event.TypeAdvertising.Interstitial, this));
            }
        }
    }

    @Override
    public void fetchInterstitial(IEvent event) {
        // The lock covers the whole check-and-load, so the availability test and loadAd cannot
        // interleave with another fetch.
        synchronized (mLockInterstitial) {
            //Set event
            if (event != null) {
                mEventInterstitial = event;
            }
            if (!isAvailableInterstitial()) {
                try {
                    Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                            " fetchInterstitial(IEvent event)");
                    // Before onCreate has built the ad, mInterstitialAd is null, so this call
                    // throws and the catch reports FetchFailed to the receiver.
                    mInterstitialAd.loadAd();
                } catch (Exception e) {
                    Log.e(getName(), "class " + this.getClass().getName() + "\n" +
                            " fetchInterstitial(IEvent event)\n" +
                            " Exception " + getName(), e);
                    if (mEventInterstitial != null) {
                        mEventInterstitial.CallbackResult(
                                new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, this));
                    }
                    //Send the error to Analytics
                    Analytics.getInstance().sendException(e);
                }
            } else {
                // An ad that is already loaded is reported as FetchSuccess immediately, because no
                // new load and no listener callback will follow.
                if (mCreate) {
                    if (mEventInterstitial != null) {
                        mEventInterstitial.CallbackResult(
                                new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, this));
                    }
                }
            }
        }
    }

    @Override
    public boolean isAvailableInterstitial() {
        // False until creation has finished and the SDK reports a loaded ad; for example, after
        // onCreate but before onAdLoaded it is still false.
        return (mCreate && mInterstitialAd != null ? mInterstitialAd.isAdLoaded() : false);
    }

    @Override
    public String status() {
        // Gives, for example, "AudienceNetwork : [ Enabled : true, Interstitial : false ]" when
        // the network is enabled but no ad is loaded.
        return getName() + " : [ Enabled : " + getEnabled() + ", " +
                "Interstitial : " + isAvailableInterstitial() + " ]";
    }

    /**
     * One listener instance serves every load of the single ad object, so its finished flag
     * carries state from a click to the dismissal that follows it.
     */
    InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        // Set by onAdClicked and cleared on dismissal; it decides whether a dismissal also reports
        // Skipped.
        private boolean finished;

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
            Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                    " InterstitialAdListener()\n" +
                    " onInterstitialDisplayed(Ad ad)");

            Advertising.getInstance().setOpenActivity();

            if (mEventInterstitial != null) {
                mEventInterstitial.CallbackResult(new Event(Event.Types.Opened, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }

            // Each display produces two analytics hits: one under the network name with a
            // formatted message, and one under the shared "Interstitial" category.
            Analytics.getInstance().send(getInstance().getName(), Adp.getContext().getString(R.string.ae_show_interstitial, getInstance().getName()));
            Analytics.getInstance().send("Interstitial", Adp.getContext().getString(R.string.ae_show_interstitial_t));
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                    " InterstitialAdListener()\n" +
                    " onInterstitialDismissed(Ad ad)");

            // Starts loading the next ad before notifying the receiver, so a replacement has
            // already been requested when Closed is delivered.
            fetchInterstitial(null);

            if (mEventInterstitial != null) {
                // If there was no click during this showing, the receiver gets Skipped before
                // Closed; after a click it gets only Closed, because Finished was already sent.
                if (!finished) {
                    mEventInterstitial.CallbackResult(new Event(Event.Types.Skipped, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
                }
                mEventInterstitial.CallbackResult(new Event(Event.Types.Closed, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }

            // Reset here so the next showing starts unclicked.
            finished = false;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                    " InterstitialAdListener()\n" +
                    " onError(Ad ad, AdError error)\n" +
                    "  AdError: \n" +
                    "   Message = '" + adError.getErrorMessage() + "'\n" +
                    "   Code = " + adError.getErrorCode());

            // Load failures go to both the general receiver and the interstitial receiver; if both
            // fields hold the same object, it is notified twice.
            if (mEvent != null) {
                mEvent.CallbackResult(new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }

            if (mEventInterstitial != null) {
                mEventInterstitial.CallbackResult(new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                    " InterstitialAdListener()\n" +
                    " onAdLoaded(Ad ad)");

            // Success is reported twice in the same way as onError, here with FetchSuccess.
            if (mEvent != null) {
                mEvent.CallbackResult(new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }

            if (mEventInterstitial != null) {
                mEventInterstitial.CallbackResult(new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                    " mInterstitialAdListener()\n" +
                    " onAdClicked(Ad ad)");
            // A click counts as completion: it marks the showing finished, so the later dismissal
            // sends no Skipped event.
            finished = true;
            if (mEventInterstitial != null) {
                mEventInterstitial.CallbackResult(new Event(Event.Types.Finished, Event.TypeAdvertising.Interstitial, AdvertisingAudienceNetwork.getInstance()));
            }

            Analytics.getInstance().send(getInstance().getName(), Adp.getContext().getString(R.string.ae_finished_interstitial, getInstance().getName()));
            Analytics.getInstance().send("Interstitial", Adp.getContext().getString(R.string.ae_finished_interstitial_t));
        }
    };
}
