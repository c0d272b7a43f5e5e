/*
 * Stand-in for the Google Mobile Ads banner (com.google.android.gms.ads.AdView): ads are not
 * rebuilt here. A plain empty View that a layout can hold; loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches no ad, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
    }
}
