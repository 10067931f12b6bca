// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: only the members the app
// calls; a load completes on the main looper with a blank ad, show() reports shown then dismissed; no network.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
