/*
 * Adapts a rewarded ad from the Google Mobile Ads SDK to BaseAd the same way the interstitial
 * agent does: loadAd2 keeps the loaded ad and forwards load results through the shared adListener,
 * and showAd attaches a full-screen callback mapping shown to opened and dismissal or failure to
 * show to closed. rewardState also records whether the ad reached the screen and whether the user
 * earned the reward.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.config.AdConfig;
import app.util.DebugConfig;

public class RewardAdAgent extends FullScreenBaseAgent {

    private RewardedAd rewardedAd;

    protected RewardAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }

    @Override
    public int getAdType() {
        // Type 5 matches the rewarded case in BaseAd.createAd.
        return 5;
    }

    @Override
    protected void loadAd2(String admobId) {
        RewardedAd.load(getContext(), admobId, AdConfig.buildRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // Stored before adListener.onAdLoaded so a show started from a load listener finds
                // the ad.
                RewardAdAgent.this.rewardedAd = rewardedAd;
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adListener.onAdFailedToLoad(loadAdError);
            }
        });
        if (DebugConfig.enabled) Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
    }

    @Override
    protected void releaseAd() {
        if (rewardedAd != null) {
            // Detaching the callback keeps later full-screen events from reaching adListener once
            // released.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    /**
     * Starts at 0; the show callbacks set 1 when the ad is displayed and 2 when the reward is
     * earned.
     */
    private int rewardState = 0;

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugConfig.enabled) Log.e("RewardAdAgent", "showAd:11111");
        if (rewardedAd != null && activity != null) {
            if (DebugConfig.enabled) Log.e("RewardAdAgent", "showAd:2222");
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when fullscreen content failed to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Failure to show is reported as a close, so BaseAd releases the ad instead of
                    // leaving it used.
                    adListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    super.onAdShowedFullScreenContent();

                    rewardState = 1;
                    adListener.onAdOpened();
                }
            });

            // The reward listener only records the reward in rewardState; it does not notify
            // BaseAd listeners.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (DebugConfig.enabled) Log.e("RewardAdAgent", "onUserEarnedReward:");
                    rewardState = 2;
                }
            });
            // Returning true makes BaseAd.show mark the ad used right after the show request,
            // before any SDK callback arrives.
            return true;
        }
        return false;
    }
}
