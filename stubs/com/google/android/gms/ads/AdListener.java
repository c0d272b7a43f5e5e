/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener): ads are
 * not rebuilt here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
