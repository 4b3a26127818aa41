/*
 * Stand-in for Audience Network's ad, an ad service that is not rebuilt here.
 */
package com.facebook.ads;

public interface Ad {
}
