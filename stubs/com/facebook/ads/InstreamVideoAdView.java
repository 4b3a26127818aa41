/*
 * Stand-in for Audience Network's in-stream video view, an ad service that is not rebuilt here;
 * the library only names the type.
 */
package com.facebook.ads;

public class InstreamVideoAdView {
}
