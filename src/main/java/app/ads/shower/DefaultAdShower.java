/*
 * Default interstitial shower. isAllowed checks AdConfig for the placement. onResult either shows
 * the ad with this object as its listener or, with no ad, tries an app-wall gift before finishing.
 * As the listener, it forwards each ad event to the optional listener field and runs the open and
 * close callbacks. The close callback runs when a shown ad closes, or directly when nothing is
 * shown.
 */
package app.ads.shower;

import android.app.Activity;
import android.util.Log;

import ads.AdStateListener;
import ads.BaseAd;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftRequest;

import app.ads.config.AdConfig;

import app.util.DebugConfig;

public class DefaultAdShower extends AbstractAdShower implements AdStateListener {

    private AdStateListener listener;
    private Runnable openCallback;
    private Runnable closeCallback;
    private boolean finishOnClose; 


    private boolean giftEnabled = true;
    public Activity activity;
    private String placement;

    public DefaultAdShower(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Checks run in order: no visible banner, AdConfig flag 2 (default true), then the placement's
     * own cached flag (default true). The first failing check returns false.
     */
    @Override 
    public boolean isAllowed(String placement) {
        if (AdConfig.isBannerVisible()) {
            return false;
        }
        if (!AdConfig.getFlag(2, true)) {
            return false;
        }
        // A placement switched off in the cached flags is not shown.
        if (!AdConfig.getBoolean(placement, true)) {
            return false;
        }
        return true;
    }

    @Override 
    public void onResult(BaseAd ad, boolean isShow) {
        if (ad != null) {
            ad.addListener(this);
            ad.show(activity);
        } else {
            // The gift applies only when the request was allowed (isShow), gifts are enabled and
            // the app wall is on. A found gift is shown with this as its listener and returns
            // before the finish and close callback below.
            if (isShow && giftEnabled && RequestBuilder.isAppWallEnabled()) {
                GiftEntity gift = AppWallManager.getInstance().getGiftProvider().selectGift(new GiftRequest(true));
                if (gift != null) {
                    GiftDisplayActivity.show(activity, gift, this);
                    return;
                }
            }
            // With no ad and no gift, the activity is finished before the close callback runs.
            if (finishOnClose && activity != null) {
                activity.finish();
            }
            if (closeCallback != null) {
                closeCallback.run();
            }
        }
    }

    @Override 
    public void onAdOpened() {
        if (listener != null) {
            listener.onAdOpened();
        }
        // With finishOnClose set, the activity is finished as soon as the ad opens; onAdClosed
        // only runs callbacks and does not finish it.
        if (finishOnClose && activity != null) {
            activity.finish();
        }
        if (openCallback != null) {
            openCallback.run();
        }
        if (DebugConfig.isDebug) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }

    @Override 
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
        if (closeCallback != null) {
            closeCallback.run();
        }
        if (DebugConfig.isDebug) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }

    @Override 
    public void onAdUsed() {
        if (listener != null) {
            listener.onAdUsed();
        }
        if (DebugConfig.isDebug) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    @Override 
    public void onLoadFinished(boolean success) {
        if (listener != null) {
            listener.onLoadFinished(success);
        }
        if (DebugConfig.isDebug) {
            Log.v("DefaultShower", "onAdLoaded:" + success);
        }
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public DefaultAdShower setCloseCallback(Runnable callback) {
        this.closeCallback = callback;
        return this;
    }
}
