/*
 * Stand-in for the Unity engine's player view, a game engine that is not rebuilt here: quit()
 * ends in kill(), which ends the process as the engine does.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    protected void kill() {
        Log.i("Unity", "kill: ending the process");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void quit() {
        kill();
    }
}
