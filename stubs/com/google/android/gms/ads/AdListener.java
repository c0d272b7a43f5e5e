/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener): ads are
 * not rebuilt here. a() is the loaded callback.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
