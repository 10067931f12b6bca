// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: only the members the app
// calls; a load completes on the main looper with a blank ad, show() reports shown then dismissed; no network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/** Stand-in only (no SDK class): the main-looper hand-off of every load/show, and the ad-unit ids a test makes fail. */
public final class StandInAds {
    /** Ad-unit ids whose loads fail (set only by a test). */
    public static final Set<String> failingAdUnitIds = new HashSet<>();
    /** Ad-unit ids whose loads never answer, like a stalled request (set only by a test). */
    public static final Set<String> silentAdUnitIds = new HashSet<>();

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static boolean fails(String adUnitId) {
        return failingAdUnitIds.contains(adUnitId);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
