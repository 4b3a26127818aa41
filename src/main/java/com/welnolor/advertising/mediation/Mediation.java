package com.welnolor.advertising.mediation;

import android.util.Log;

import com.welnolor.advertising.Event;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.mediation.interfaces.IRunnableMediation;

import java.util.List;

/**
 * Tries the providers named in mOrder one at a time. Each Failed result moves to the next name,
 * until one provider opens or starts, or the last one fails.
 */
public class Mediation {

    public static final String TAG = "Mediation";

    private String mId = null;
    /**
     * -1 means no provider has been tried yet. next() increments before calling run, so the first
     * attempt uses index 0.
     */
    private int mIndex = -1;
    private List<String> mOrder = null;
    private boolean mComplete = false;
    private IRunnableMediation mRunnable = null;
    private boolean mRotation = false;
    private final Object mLock = new Object();

    private IEvent mEvent = null;

    public Mediation(String id, List<String> order, IRunnableMediation runnable) {

        mId = id;
        mIndex = -1;
        mOrder = order;
        mRunnable = runnable;
        mComplete = false;

        Log.d(TAG, "class " + this.getClass().getName() +
                "\n Mediation(String id, List<String> order, IRunnableMediation runnable)" +
                "\n Id = '" + mId + "'" +
                "\n Order = " + order.toString() +
                "\n Rotation = " + mRotation);
    }

    public void show(IEvent event) {

        synchronized (mLock) {

            Log.d(TAG, "class " + this.getClass().getName() +
                    "\n show(IEvent event)" +
                    "\n Id = '" + mId + "'" +
                    "\n Order = " + mOrder.toString());

            // Resetting these fields lets the same Mediation run a fresh round on each show.
            mEvent = event;
            mComplete = false;
            mIndex = -1;

            if (mRunnable != null && mOrder != null && !mOrder.isEmpty() && mIndex < mOrder.size() - 1) {

                next();
            }
        }
    }

    private void next() {

        synchronized (mLock) {

            // Stops once a provider has completed or after the last name. The last provider's
            // Failed goes on to mEvent.
            if (mRunnable != null && mOrder != null && !mOrder.isEmpty() && !mComplete && mIndex < mOrder.size() - 1) {

                mIndex++;
                Log.d(TAG, "class " + this.getClass().getName() +
                        "\n next()" +
                        "\n Id = '" + mId + "'" +
                        "\n Order = " + mOrder.toString() +
                        "\n Name = " + getAdvertising());

                // Runs while holding mLock. The lock is reentrant, so a provider that reports
                // Failed synchronously can call next again on the same thread.
                mRunnable.run(this);
            }
        }
    }

    /**
     * Name of the provider being tried now. It is empty when the order list is null or empty.
     */
    public String getAdvertising() {

        String result = "";

        if (mOrder != null && !mOrder.isEmpty() && mIndex < mOrder.size()) {

            result = mOrder.get(mIndex);

        }

        return result;
    }

    /**
     * Providers should report to this callback so their results pass through mediation before
     * reaching the caller.
     */
    public IEvent getEvent() {

        return mEventMediation;
    }

    private IEvent mEventMediation = new IEvent() {

        @Override
        public void CallbackResult(Event result) {

            // After completion, later results such as Finished or Closed skip the switch.
            if (!mComplete) {

                switch (result.getType()) {

                    case Failed:

                        // A result that the next provider gave inside next() has been forwarded
                        // already, so this Failed is not.
                        if (mIndex < mOrder.size() - 1) {

                            next();
                            return;
                        }
                        mComplete = true;
                        break;

                    case Opened:
                    case Started:

                        mComplete = true;
                        break;
                }
            }

            // Results from before an Opened or Started are dropped. That event and every later one
            // go to the caller, and so does the last provider's Failed.
            if (mComplete && mEvent != null) {

                mEvent.CallbackResult(result);
            }
        }
    };
}
