/*
 * Supplies the containers where each network's banner and native ads are placed, and accepts a
 * banner through update.
 */
package com.welnolor.activity.interfaces;

import android.view.ViewGroup;

import com.welnolor.advertising.interfaces.IBanner;

public interface ILayout {
    void update(IBanner listnerBanner);
    ViewGroup getAdmobBannerLayout();
    ViewGroup getAdmobNativeLayout();
    ViewGroup getFacebookBannerLayout();
}
