/*
 * Stand-in for AdMob's (Google Mobile Ads) native express view, an ad service that is not rebuilt
 * here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
