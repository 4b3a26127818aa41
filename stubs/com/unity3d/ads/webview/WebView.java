/*
 * Stand-in for the Unity Ads web view, an ad service that is not rebuilt here; the library only
 * calls the static setWebContentsDebuggingEnabled that it has from Android's WebView.
 */
package com.unity3d.ads.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
