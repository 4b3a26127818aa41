/*
 * Fans the host's lifecycle callbacks out to each tracker in a fixed array held by one shared
 * instance. onCreate passes the Games data to each tracker's onConfiguration before its
 * onTracking; every other hook is forwarded unchanged, visiting the trackers in array order.
 */
package com.welnolor.advertising;

import com.welnolor.advertising.interfaces.ITracking;
import com.welnolor.model.Games;

public class Tracking {

    public static final String TAG = "Tracking";

    private static Tracking mInstance = null;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static Tracking getInstance() {

        if (mInstance == null) {

            synchronized (Tracking.class) {

                if (mInstance == null) {

                    mInstance = new Tracking();
                }
            }
        }

        return mInstance;
    }

    /**
     * Filled when the instance is constructed, so the first getInstance call also triggers
     * AdvertisingChartboost.getInstance(); the array holds one tracker.
     */
    private ITracking[] mTrackings = {

            AdvertisingChartboost.getInstance()
    };

    /**
     * Configuration and start happen per tracker, so an earlier tracker is already started before
     * a later one is configured.
     */
    public void onCreate(Games games) {

        for (ITracking tracking : mTrackings) {

            tracking.onConfiguration(games);
            tracking.onTracking();
        }
    }

    public void onSaveInstanceState() {

        for (ITracking tracking : mTrackings) {

            tracking.onSaveInstanceState();
        }
    }

    public void onStart() {

        for (ITracking tracking : mTrackings) {

            tracking.onStart();
        }
    }

    public void onStop() {

        for (ITracking tracking : mTrackings) {

            tracking.onStop();
        }
    }

    public void onPause() {

        for (ITracking tracking : mTrackings) {

            tracking.onPause();
        }
    }

    public void onRestart() {

        for (ITracking tracking : mTrackings) {

            tracking.onRestart();
        }
    }

    public void onResume() {

        for (ITracking tracking : mTrackings) {

            tracking.onResume();
        }
    }

    public void onDestroy() {

        for (ITracking tracking : mTrackings) {

            tracking.onDestroy();
        }
    }

    public void onBackPressed() {

        for (ITracking tracking : mTrackings) {

            tracking.onBackPressed();
        }
    }
}
