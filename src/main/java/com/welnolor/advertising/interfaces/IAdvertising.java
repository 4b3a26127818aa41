/*
 * One provider's contract: Games configuration, an IEvent result callback, an enabled switch, and
 * a hook for each host lifecycle callback.
 */
package com.welnolor.advertising.interfaces;

import com.welnolor.model.Games;

public interface IAdvertising extends IAdvertisingInfo {

    void onCreate(IEvent event);

    void onConfiguration(Games configuration);

    IEvent getEvent();

    void setEvent(IEvent event);

    void setEnabled(boolean value);

    void onSaveInstanceState();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onRestart();

    void onDestroy();

    void onBackPressed();
}
