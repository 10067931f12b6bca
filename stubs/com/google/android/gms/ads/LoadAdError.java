// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: only the members the app
// calls; a load completes on the main looper with a blank ad, show() reports shown then dismissed; no network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
