// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: only the members the app
// calls; a load completes on the main looper with a blank ad, show() reports shown then dismissed; no network.
package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in only (no SDK class): a blank full-screen ad; show() reports shown, then dismissed, on the main looper. */
public abstract class StandInFullScreenAd {
    private FullScreenContentCallback callback;
    private final String adUnitId;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showStandIn(Activity activity, final Runnable onShown) {
        // Shown, then dismissed, in one task; the SDK reports dismissed only once the user closes
        // the ad.
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback cb = callback;
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                }
                if (onShown != null) {
                    onShown.run();
                }
                cb = callback;
                if (cb != null) {
                    cb.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    protected static <T> void deliver(final String adUnitId, final T ad, final AdLoadCallback<T> callback) {
        if (StandInAds.silentAdUnitIds.contains(adUnitId)) {
            return;
        }
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.fails(adUnitId)) {
                    callback.onAdFailedToLoad(StandInAds.noFill());
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }
}
