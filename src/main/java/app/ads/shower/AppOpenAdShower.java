/*
 * Shows an app-open or interstitial ad over an activity, then runs a completion step. show tries
 * the app-open pool entry when its conditions hold and otherwise uses the base flow. onResult
 * starts the ad, attaches adListener and arms a 3000 ms timeout. A close or the timeout runs
 * onDone and may finish the activity, and an open cancels the timeout.
 */
package app.ads.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.AdStateListener;
import ads.BaseAd;

import app.ad.pool.AdmobAdPool;
import app.ads.config.AdConfig;

import app.util.DebugConfig;
import app.util.ToastUtils;

public class AppOpenAdShower extends AbstractAdShower {

    private boolean enabled = false;

    private boolean finished = false;
    private boolean appOpenEnabled = false;
    private BaseAd ad;
    private final Activity activity;
    private Runnable onDone;
    private boolean finishOnClose;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only on the app-open path in show; onAdOpened finishes the activity early only for ads
     * that did not come that way.
     */
    private boolean shown = false;

    public AppOpenAdShower(Activity activity) {
        this.activity = activity;
    }

    private void finishIfNeeded() {
        if (!finished && finishOnClose && activity != null) {
            finished = true;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * Runs when no ad was given, or when the shown ad neither opens nor closes within 3000 ms. It
     * detaches the listener, then runs onDone and finishes if configured.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (ad != null) {
                ad.removeListener(adListener);
            }
            if (onDone != null) {
                onDone.run();
            }
            finishIfNeeded();
        }
    };

    private final AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdUsed() {
            
        }

        @Override
        public void onLoadFinished(boolean success) {
            
        }

        @Override
        public void onAdClosed() {
            // Removing the pending timeout first keeps onDone from running a second time after
            // this close.
            handler.removeCallbacks(timeoutRunnable);
            if (onDone != null) {
                onDone.run();
            }
            finishIfNeeded();
        }

        @Override
        public void onAdOpened() {
            if (!shown) {
                finishIfNeeded();
            }
            handler.removeCallbacks(timeoutRunnable);
        }
    };


    
    @Override
    public void show(AdmobAdPool adPool, String placement) {
        
        // The app-open attempt needs appOpenEnabled, no loaded rewarded ad, no visible banner and
        // AdConfig flag 6. If the pool has no app-open ad, the base flow runs with the given
        // placement.
        if (appOpenEnabled && !AdConfig.isRewardedLoaded() && !AdConfig.isBannerVisible() && AdConfig.getFlag(6, true)) {
            BaseAd adv = adPool.take("ADMOB_APP_OPEN");
            if (adv != null) {
                shown = true;
                onResult(adv, true);
                AdConfig.incrementImpressions();
                return;
            }
        }
        super.show(adPool, placement);
    }

    @Override
    public boolean isAllowed(String placement) {
        return enabled && !AdConfig.isRewardedLoaded() && !AdConfig.isBannerVisible() && AdConfig.getFlag(2, true);
    }

    @Override
    public void onResult(BaseAd ad, boolean isShow) {
        
        if (DebugConfig.isDebug) {
            ToastUtils.showShort(activity, "L.isDebug=true,日志打印未关闭");
        }

        AdConfig.onResume(activity);
        if (ad == null) {
            // A null ad completes at once through the timeout body instead of waiting.
            timeoutRunnable.run();
        } else {
            this.ad = ad;
            AdConfig.setAppOpenAdShowing(true);
            ad.addListener(adListener);

            ad.show(activity);
            // Posted after show, so an open or close within 3000 ms removes this callback before
            // it fires.
            handler.postDelayed(timeoutRunnable, 3000);
            
        }
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppOpenAdShower setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        return this;
    }

    public AppOpenAdShower setOnDone(Runnable onDone) {
        this.onDone = onDone;
        return this;
    }
}
