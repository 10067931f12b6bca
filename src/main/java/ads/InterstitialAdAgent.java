/*
 * Adapts an interstitial ad from the Google Mobile Ads SDK to BaseAd. loadAd2 starts an SDK load
 * whose callback keeps the loaded ad and forwards success or failure through the shared
 * adListener, which moves the BaseAd state. showAd needs both a non-null activity and the loaded
 * ad; it attaches a full-screen callback that reports shown as opened, and dismissal or failure to
 * show as closed, then shows the ad and counts an impression in AdConfig.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.config.AdConfig;
import app.util.DebugConfig;

public class InterstitialAdAgent extends BaseAd {

    private InterstitialAd interstitialAd;

    protected InterstitialAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }

    @Override
    public int getAdType() {
        // Type 2 matches the interstitial case in BaseAd.createAd.
        return 2;
    }

    @Override
    protected void loadAd2(String admobId) {
        InterstitialAd.load(getContext(), admobId, AdConfig.buildRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The field is set before adListener.onAdLoaded so that a show started from a load
                // listener finds the ad.
                InterstitialAdAgent.this.interstitialAd = interstitialAd;
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adListener.onAdFailedToLoad(loadAdError);
            }
        });
        if (DebugConfig.enabled) Log.v("InterstitalAdAgent", "loadAdByOrder:" + toString());
    }

    @Override
    protected void releaseAd() {
        if (interstitialAd != null) {
            // Clearing the callback stops later full-screen events from reaching adListener after
            // release.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (interstitialAd != null && activity != null) {
            // A new callback is set on every show, replacing any earlier one.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show counts as a close, so BaseAd releases the ad instead of
                    // leaving it in STATE_USED.
                    adListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    adListener.onAdOpened();
                }
            });
            interstitialAd.show(activity);
            // Counted when the show is requested, before the SDK confirms display; notifyOpened
            // separately counts by ad type.
            AdConfig.incrementImpressions();
            return true;
        }
        return false;
    }
}
