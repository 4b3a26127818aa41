/*
 * Stand-in for AdMob's (Google Mobile Ads) banner view, an ad service that is not rebuilt here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
