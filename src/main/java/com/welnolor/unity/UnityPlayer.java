/*
 * Subclasses the Unity player so that kill() first asks Adp.Quit() to handle shutdown, and quit()
 * only logs before delegating.
 */
package com.welnolor.unity;

import android.content.ContextWrapper;
import android.util.Log;

import com.welnolor.Adp;

public class UnityPlayer extends com.unity3d.player.UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public UnityPlayer(ContextWrapper contextwrapper) {
        super(contextwrapper);
    }

    protected void kill() {
        Log.d(TAG, getClass().getName() + "\n kill()");
        // The parent kill runs only when Adp.Quit() returns false.
        if (!Adp.Quit()) {
            super.kill();
        }
    }

    public void quit() {
        Log.d(TAG, getClass().getName() + "\n quit()");
        super.quit();
    }

}
