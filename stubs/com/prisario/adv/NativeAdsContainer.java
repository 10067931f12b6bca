// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/** Plain container for a native ad: keeps the ad it was given (the stand-in ad is blank, so nothing is drawn). */
public class NativeAdsContainer extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void handleAdClosed() {
        nativeAd = null;
        removeAllViews();
    }
}
