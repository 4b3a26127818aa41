/*
 * Decides whether a tracker is switched on, storing the decision as a preference flag keyed by the
 * tracker's name. isTracking lets a matching account enable the tracker outright, then applies the
 * force, percent and unique rules against the flag and reports the outcome through Analytics. The
 * key depends only on the tracker name, so every Tracking instance shares one flag per tracker.
 */
package com.welnolor.advertising.tracking;

import android.content.SharedPreferences;
import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.advertising.Analytics;
import com.welnolor.advertising.interfaces.ITracking;
import com.welnolor.utility.Account;

public class Tracking {

    private static final String TAG = "ADP";

    /**
     * Prefix of the per-tracker flag, which becomes true once the tracker is enabled or once it
     * loses the draw under the unique rule.
     */
    private static final String KEY_TRACKING = "tracking_";

    /**
     * mForce bypasses the random draw, mPercent is the chance compared against Math.random(), and
     * mUnique allows one decision while the stored flag lasts.
     */
    private boolean mForce = true;
    private double mPercent = 1;
    private boolean mUnique = false;

    /**
     * Both account checks run only when mAccount is true; mAccountStrings holds fragments matched
     * against Adp.getAccount().
     */
    private boolean mAccount = false;
    private String mAccountType = null;
    private String[] mAccountStrings = null;

    public Tracking(boolean force, double percent, boolean unique) {

        mForce = force;
        mPercent = percent;
        mUnique = unique;
    }

    public Tracking(boolean force, double percent, boolean unique, boolean account, String accountType) {

        mForce = force;
        mPercent = percent;
        mUnique = unique;
        mAccount = account;
        mAccountType = accountType;
    }

    public Tracking(boolean force, double percent, boolean unique, boolean account, String accountType, String[] accountStrings) {

        mForce = force;
        mPercent = percent;
        mUnique = unique;
        mAccount = account;
        mAccountType = accountType;
        mAccountStrings = accountStrings;
    }

    public boolean isTracking(ITracking tracking) {

        SharedPreferences preferences = Adp.getPreferences();
        // False when the tracker was never recorded, so a fresh install starts uninitialized.
        boolean initialize = preferences.getBoolean(KEY_TRACKING + tracking.getName(), false);
        boolean result = false;
        double random;

        if (mForce) {

            // This value only shows in the log: the forced conditions below never compare it with
            // mPercent.
            random = 1;

        } else {

            random = Math.random();
        }

        Log.d(TAG, "class " + this.getClass().getName() +
                "\n isTracking(IAdvertisingTracking tracking)" +
                "\n Tracking " + tracking.getName() +
                "\n Force = " + mForce +
                "\n Percent = " + mPercent +
                "\n Unique = " + mUnique +
                "\n Account = " + mAccount +
                "\n Initialize = " + initialize +
                "\n Random = " + random);

        // A case-insensitive substring match of any fragment enables the tracker at once, ignoring
        // percent, unique and the stored flag, and writes no flag.
        if (mAccount && mAccountStrings != null && mAccountStrings.length > 0) {

            String account = Adp.getAccount();

            if (account != null && !account.isEmpty()) {

                //Check email account
                for (String accountString : mAccountStrings) {

                    if (account.toLowerCase().contains(accountString.toLowerCase())) {

                        Log.d(TAG, "class " + this.getClass().getName() +
                                "\n  isTracking(ITracking tracking)" +
                                "\n  Initializate " + tracking.getName() + " for account " + account);

                        Analytics.getInstance().send(tracking.getName(), Adp.getContext().getString(R.string.ae_initialize_tracking_account, tracking.getName()));
                        return true;
                    }
                }
            }
        }

        // Runs when no fragment matched; any non-empty result from Account.getAccountByType also
        // enables the tracker without touching the flag.
        if (mAccount && mAccountType != null && !mAccountType.isEmpty()) {

            String account = Account.getAccountByType(Adp.getContext(), mAccountType);

            if (account != null && !account.isEmpty()) {

                Log.d(TAG, "class " + this.getClass().getName() +
                        "\n  isTracking(ITracking tracking)" +
                        "\n  Initializate " + tracking.getName() + " for account " + account);

                Analytics.getInstance().send(tracking.getName(), Adp.getContext().getString(R.string.ae_initialize_tracking_account, tracking.getName()));
                return true;

            } else {

                Log.d(TAG, "class " + this.getClass().getName() +
                        "\n  isTracking(ITracking tracking)" +
                        "\n  " + tracking.getName() + " no account found with " + mAccountType);
            }
        }

        // Forced and not unique always passes; forced and unique passes only while the flag is
        // false; unforced needs a draw at most mPercent and a false flag, whatever mUnique is.
        // Example: mPercent 0.25, draw 0.1, flag false returns true and sets the flag, so later
        // calls return false.
        if ((mForce && !mUnique)
                || (mForce && mUnique && !initialize)
                || (!mForce && random <= mPercent && !initialize)) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_TRACKING + tracking.getName(), true);
            editor.apply();

            result = true;

            Log.d(TAG, "class " + this.getClass().getName() +
                    "\n isTracking(IAdvertisingTracking tracking)" +
                    "\n Initialize tracking " + tracking.getName());

            Analytics.getInstance().send(tracking.getName(), Adp.getContext().getString(R.string.ae_tracking, tracking.getName()));

        } else {

            Log.d(TAG, "class " + this.getClass().getName() +
                    "\n isTracking(IAdvertisingTracking tracking)" +
                    "\n Not initialize tracking " + tracking.getName());

            Analytics.getInstance().send(tracking.getName(), Adp.getContext().getString(R.string.ae_not_initializer_tracking, tracking.getName()));

            // A unique tracker that lost the draw is marked too, so it never rolls again; without
            // unique the flag stays false and the next call draws afresh.
            if (mUnique && !initialize) {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(KEY_TRACKING + tracking.getName(), true);
                editor.apply();

                Log.d(TAG, "class " + this.getClass().getName() +
                        "\n isTracking(IAdvertisingTracking tracking)" +
                        "\n Save tracking unique " + tracking.getName());
            }

            if (initialize) {

                Log.d(TAG, "class " + this.getClass().getName() +
                        "\n isTracking(IAdvertisingTracking tracking)" +
                        "\n " + tracking.getName() + " has already been initialized.");
            }
        }

        return result;
    }
}
