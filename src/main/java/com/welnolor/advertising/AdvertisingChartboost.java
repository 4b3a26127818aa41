/*
 * Starts the Chartboost SDK and forwards lifecycle events to it from a process-wide singleton.
 * onConfiguration must run first to set the enabled flag, the app id, the signature and the
 * sampling settings. onTracking then builds a Tracking check from those settings and starts the
 * SDK through onCreate only if the check passes. After a successful start, each lifecycle method
 * that has a body forwards to the matching static Chartboost call with the current activity; none
 * of them acts while disabled or before creation. Errors are logged and sent to Analytics rather
 * than thrown.
 */
package com.welnolor.advertising;

import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.interfaces.ITracking;
import com.welnolor.advertising.tracking.Tracking;
import com.welnolor.model.Games;
import com.welnolor.utility.Const;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public class AdvertisingChartboost implements IAdvertising, ITracking{

    private static AdvertisingChartboost mInstance;

    /**
     * mCreate becomes true only after the SDK start succeeds, so a failed or skipped start leaves
     * later onCreate calls free to try again.
     */
    private boolean mEnabled = false;
    private boolean mCreate = false;

    private String mAppId = "";
    private String mAppSignature = "";

    /**
     * These sampling settings are read only by onTracking, which hands them to Tracking.
     */
    private boolean mEnabledPercent = false;
    private double mPercent = 1D;
    private boolean mUnique = false;
    private boolean mAccount = false;

    private AdvertisingChartboost() {

    }

    public static AdvertisingChartboost getInstance() {
        if (mInstance == null) {
            synchronized (AdvertisingChartboost.class) {
                if (mInstance == null) {
                    mInstance = new AdvertisingChartboost();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onConfiguration(Games config) {
        mEnabled = config.isCb_enabled();
        mAppId = config.getCb_app_id();
        mAppSignature = config.getCb_app_signature();
        mEnabledPercent = config.isCb_enabled_percent();
        // The configured value is divided by 100, so a configured 25 becomes 0.25.
        mPercent = config.getCb_percent() / 100;
        mUnique = config.isCb_unique();
        mAccount = config.isCb_account();

        // The log shows "***" in place of a non-null signature, so only the app id appears in
        // clear text.
        Log.d(getName(), "class " + this.getClass().getName() + "\n" +
                " onConfiguration(Games config)\n" +
                " Enabled = " + mEnabled + "\n" +
                " AppId = '" + mAppId + "'\n" +
                " AppSignature = '" + (mAppSignature == null ? null : "***") + "'\n" +
                " EnabledPercent = " + mEnabledPercent + "\n" +
                " Percent = " + mPercent + "\n" +
                " Unique = " + mUnique + "\n" +
                " Account = " + mAccount);
    }

    @Override
    public void onTracking() {
        // When disabled, nothing is checked or started.
        if (!mEnabled) {
            Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                    " onTracking()\n" +
                    " Disabled " + getName());
            return;
        }

        // Tracking receives the negated percent flag, the fraction, the unique and account flags,
        // and the package prefix "com.chartboost".
        Tracking track = new Tracking(
                !mEnabledPercent, mPercent, mUnique, mAccount, "com.chartboost");

        // Passing a null event is harmless here, because this class does not keep events.
        if (track.isTracking(this)) {
            onCreate(null);
        }
    }

    @Override
    public String getName() {
        return "Chartboost";
    }

    @Override
    public boolean getEnabled() {
        return mEnabled;
    }

    /**
     * Events are not kept: setEvent discards its argument and getEvent always returns null.
     */
    @Override
    public void setEvent(IEvent event) {

    }

    @Override
    public IEvent getEvent() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void onCreate(IEvent event) {
        // Creation happens at most once per successful start, and only while enabled.
        if (!isCreate() && mEnabled)
            try {
                // Both credentials must be non-empty; otherwise the reason is logged and mCreate
                // stays false.
                if (!mAppId.isEmpty() && !mAppSignature.isEmpty()) {
                    // The order is: start with the credentials, set full SDK logging, then pass
                    // onCreate the current activity; mCreate is set only after all three calls
                    // return without an exception.
                    Chartboost.startWithAppId(Adp.getActivity(), mAppId, mAppSignature);
                    Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                    Chartboost.onCreate(Adp.getActivity());
                    //Initializator.
                    Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                            " onCreate(IEvent event)\n" +
                            " Initializate success " + getName() + "\n" +
                            " Version SDK = " + Chartboost.getSDKVersion());
                    mCreate = true;
                } else {
                    Log.d(Const.TAG, "class " + this.getClass().getName() + "\n" +
                            " onCreate(IEvent event)\n" +
                            " " + getName() + " " +
                            "AppId or AppSignature is null. Please pass a valid id's");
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
        // Every lifecycle forward uses the same created-and-enabled test, so disabling after start
        // stops forwarding without undoing the start.
        if (isCreate() && mEnabled)
            try {
                Chartboost.onStart(Adp.getActivity());
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onStart()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public void onStop() {
        if (isCreate() && mEnabled)
            try {
                Chartboost.onStop(Adp.getActivity());
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onStop()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public void onPause() {
        if (isCreate() && mEnabled)
            try {
                Chartboost.onPause(Adp.getActivity());
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onPause()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public void onResume() {
        if (isCreate() && mEnabled)
            try {
                Chartboost.onResume(Adp.getActivity());
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onResume()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        if (isCreate() && mEnabled)
            try {
                Chartboost.onDestroy(Adp.getActivity());
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onDestroy()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public void onBackPressed() {
        if (isCreate() && mEnabled)
            try {
                // Forwards the back press but returns nothing, so the caller cannot learn whether
                // the SDK handled it.
                Chartboost.onBackPressed();
            } catch (Exception e) {
                Log.e(Const.TAG, "class " + this.getClass().getName() + "\n" +
                        " onBackPressed()\n" +
                        " Exception " + getName(), e);
                //Send the error to Analytics
                Analytics.getInstance().sendException(e);
            }
    }

    @Override
    public String status() {
        // Gives, for example, "Chartboost : [ Enabled : false ]"; only the enabled flag is
        // reported.
        return getName() + " : [ Enabled : " + getEnabled() + " ]";
    }

}
