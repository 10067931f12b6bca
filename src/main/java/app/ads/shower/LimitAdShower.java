/*
 * Adds a frequency cap to the default shower. A static counter shared by all instances counts
 * onResult calls since the last opened or used ad. isAllowed permits an ad only once that count
 * reaches a limit. The limit is baseLimit on first launch before the ad config is ready. Once
 * config is ready, it is customLimit (if 0 or more) until the first ad opens. Otherwise it is the
 * AdSettings interval. onAdOpened and onAdUsed reset the count and clear the first-run flags.
 */
package app.ads.shower;

import android.app.Activity;
import android.util.Log;

import ads.BaseAd;

import app.ads.config.AdConfig;

import ads.AdController;
import app.ads.AdSettings;

import app.util.DebugConfig;
import app.util.ToastUtils;

public class LimitAdShower extends DefaultAdShower {

    public static boolean logEnabled;

    private boolean limitEnabled = true;

    /**
     * Static, so every instance shares one count; reset() returns it and both first-run flags to
     * their start values.
     */
    private static int showCount = 0;
    private int baseLimit = 1;
    /**
     * A negative value means unset, so the AdSettings interval applies even before the first ad.
     */
    private int customLimit = -1;
    
    private static boolean firstLaunch = true;
    private static boolean firstShown = false;


    private final String group;
    private final String ownPlacement;
    private int maxCount;

    public LimitAdShower(Activity activity, String placement) {
        super(activity);
        this.ownPlacement = placement;
        this.group = "main";
        this.maxCount = 20;
    }

    
    public static int getShowCount() {
        return showCount;
    }

    private int resolveMaxCount() {
        if ("main".equals(this.group)) {
            
        } else {
        }
        // The placement, the group and the local maxCount (20 by default) go to AdSettings, and
        // its result is used as the cap.
        return AdSettings.getIntervalCount(ownPlacement, group, maxCount);
    }

    public static void reset() {
        LimitAdShower.showCount = 0;
        LimitAdShower.firstLaunch = true;
        LimitAdShower.firstShown = false;
    }

    public static void setShowCount(int showCount) {
        LimitAdShower.showCount = showCount;
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        setShowCount(0);
        if (firstLaunch) {
            firstLaunch = false;
        }
        if (!firstShown) {
            firstShown = true;
        }
    }

    
    @Override
    public boolean isAllowed(String placement) {
        if (DebugConfig.isDebug) {
            Log.v("LimitShower", "sIntervalCount:" + showCount + " max:" + resolveMaxCount());
        }

        boolean allowed = limitEnabled && super.isAllowed(placement);
        if (allowed && AdConfig.isAdDisplayed()) {
            // When AdConfig reports an ad already displayed, the placement's interstitial setting
            // in AdSettings can still refuse the request.
            Boolean ret = AdSettings.isInterstitialEnabled(ownPlacement, AdConfig.getDisabledFlag(2, true));
            if (!ret) {
                allowed = false;
            }
        }
        boolean countReached = false;
        if (allowed) {
            if (AdController.getInstance().isAdConfigReady()) {
                if (!firstShown) {
                    // Example: before any ad has opened, with customLimit 3 and showCount 2, the
                    // cap is not reached; after one more onResult, showCount is 3 and the ad is
                    // allowed.
                    countReached = showCount >= (customLimit >= 0 ? customLimit : resolveMaxCount());
                } else {
                    countReached = showCount >= resolveMaxCount();
                }
            } else {
                if (firstLaunch) {
                    countReached = showCount >= baseLimit;
                } else {
                    countReached = showCount >= resolveMaxCount();
                }
            }
        }
        return allowed && countReached;
    }

    @Override
    public void onResult(BaseAd ad, boolean isShow) {
        
        AdConfig.showPending();
        if (!isShow) {
            if (!limitEnabled) {   
                if (firstLaunch && !AdController.getInstance().isAdConfigReady()) {    
                    isShow = showCount >= 1;
                } else {
                    isShow = showCount >= resolveMaxCount();
                }
            }
        }
        if (LimitAdShower.logEnabled) {
            ToastUtils.showShort(activity, "间隔次数:" + showCount + (isShow ? " 应该展示广告" : " 不展示广告"));
        }
        // The count rises on every result before the parent shows the ad, so the next isAllowed
        // sees one more call; an opened ad later resets it to 0.
        setShowCount(showCount + 1);
        super.onResult(ad, isShow);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getBaseLimit() {
        return baseLimit;
    }

    public int getCustomLimit() {
        return customLimit;
    }

    public String getPlacement() {
        return ownPlacement;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        setShowCount(0);
        if (firstLaunch) {
            firstLaunch = false;
        }
        if (!firstShown) {
            firstShown = true;
        }
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    public LimitAdShower setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public LimitAdShower setBaseLimit(int baseLimit) {
        this.baseLimit = baseLimit;
        return this;
    }

    public LimitAdShower setCloseCallbackLimited(Runnable runnable) {
        super.setCloseCallback(runnable);
        return this;
    }
}
