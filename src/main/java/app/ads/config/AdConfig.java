/*
 * Holds process-wide ad state in static fields (flags, counters, remote settings and callbacks)
 * that other ad classes set and read. A session starts either through onResume directly or through
 * markPendingShow followed later by showPending. Both paths reset the per-session counters and do
 * the same start bookkeeping, consuming AdSettings' first-start flag, so the first start sets
 * adDisplayed true and later starts set it false. scheduleHide and cancelHide share the scheduled
 * flag with hideRunnable, so at most one delayed hide is queued. The sparse arrays and the map
 * only merge incoming entries, and their getters fall back to the caller's default for unknown
 * keys.
 */
package app.ads.config;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import ads.Showable;

import com.google.android.gms.ads.AdRequest;

import app.ads.shower.LimitAdShower;

import java.util.HashMap;
import java.util.Map;

import app.ads.AdSettings;
import app.util.AppContext;
import app.util.DebugConfig;
import app.util.DelayedTaskRunner;
import app.util.HashUtil;
import app.util.ToastUtils;

public class AdConfig {
    /**
     * Set true by the first-start bookkeeping and false on every later start; read through
     * isAdDisplayed.
     */
    private static boolean adDisplayed;
    private static boolean autoLoad = true;

    private static Showable callback;
    private static boolean appOpenAdShowing;
    private static boolean bannerVisible;

    private static Showable interstitialAdDialogCallback;
    private static boolean interstitialPending;
    /**
     * Defaults to 40000 and changes only through setTimeoutMs.
     */
    private static long timeoutMs = 40000;
    private static boolean ready;
    /**
     * Remote flag tables keyed by int; the put methods overwrite matching keys and keep the rest.
     */
    private static final SparseBooleanArray enabledFlags = new SparseBooleanArray(5);
    private static final SparseBooleanArray disabledFlags = new SparseBooleanArray(5);
    private static final SparseIntArray intSettings = new SparseIntArray(5);
    private static final Map<String, Boolean> cache = new HashMap<>(5);
    private static boolean suppressed = false;
    /**
     * Per-key event counts: incrementCounter adds to them, and reset clears them all.
     */
    private static final SparseIntArray eventCounters = new SparseIntArray(5);
    private static boolean testDeviceEnabled;
    private static boolean rewardedLoaded;
    private static int pendingCount;

    private static int impressions;
    private static int clickCount;
    private static int activeCount;
    private static boolean pendingShow;
    /**
     * Delay handed to DelayedTaskRunner.postDelayed when hideRunnable is queued.
     */
    private static long showDelay = 4000;
    /**
     * True while hideRunnable is queued, which guards against queuing it twice.
     */
    private static boolean scheduled;
    private static boolean autoShow = true;
    /**
     * Clears scheduled before ending the waiting state, so scheduleHide can queue it again once it
     * has fired.
     */
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AdConfig.scheduled = false;
            AdSettings.setWaiting(false);
        }
    };

    /**
     * Can drop below zero if called more often than incrementActive; hasActive then reports false.
     */
    public static void decrementActive() {
        activeCount--;
    }

    public static void incrementActive() {
        activeCount++;
    }

    public static void incrementClicks() {
        clickCount++;
    }

    /**
     * Clears the per-session counters and the pending interstitial, and turns autoShow back on;
     * pendingShow and scheduled are left to the callers.
     */
    private static void reset() {
        setInterstitialPending(false);
        impressions = 0;
        clickCount = 0;
        pendingCount = 0;
        eventCounters.clear();
        autoShow = true;
        activeCount = 0;
    }

    /**
     * Starts a session at once. On the very first app start the first-start flag is cleared and
     * the ad counts as displayed; on later starts it does not. LimitAdShower is then reset and the
     * app-open count goes up by one, e.g. from 4 to 5.
     */
    public static void onResume(Context context) {
        reset();
        pendingShow = false;
        if (AdSettings.isFirstAppStart()) {
            AdSettings.setFirstAppStart(false);
            setAdDisplayed(true);
        } else {
            setAdDisplayed(false);
        }
        LimitAdShower.reset();
        AdSettings.setAppOpenCount(AdSettings.getAppOpenCount() + 1);
    }

    /**
     * Resets the counters now but defers the start bookkeeping until showPending runs.
     */
    public static void markPendingShow() {
        reset();
        pendingShow = true;
    }

    /**
     * A second call while a hide is queued does nothing, so the delay is not restarted.
     */
    public static void scheduleHide() {
        if (!scheduled) {
            scheduled = true;
            DelayedTaskRunner.getInstance().postDelayed(hideRunnable, showDelay);
        }
    }

    public static void setReady(boolean ready) {
        AdConfig.ready = ready;
    }

    public static void setAutoLoad(boolean autoLoad) {
        AdConfig.autoLoad = autoLoad;
    }

    public static void setListener(Showable showable) {
        interstitialAdDialogCallback = showable;
    }

    public static void setAppOpenAdShowing(boolean appOpenAdShowing) {
        AdConfig.appOpenAdShowing = appOpenAdShowing;
    }

    public static void setTimeoutMs(long timeoutMs) {
        AdConfig.timeoutMs = timeoutMs;
    }

    public static void setAutoShow(boolean autoShow) {
        AdConfig.autoShow = autoShow;
    }

    /**
     * Merges rather than replaces: keys not in the argument keep their earlier values.
     */
    public static void putEnabledFlags(SparseBooleanArray sparseBooleanArray) {
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            enabledFlags.put(sparseBooleanArray.keyAt(i), sparseBooleanArray.valueAt(i));
        }
    }

    public static void putDisabledFlags(SparseBooleanArray sparseBooleanArray) {
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            disabledFlags.put(sparseBooleanArray.keyAt(i), sparseBooleanArray.valueAt(i));
        }
    }

    public static boolean isDisabledFlag(int key, boolean defaultValue) {
        return disabledFlags.get(key, defaultValue);
    }

    public static void putIntSettings(SparseIntArray sparseIntArray) {
        for (int i = 0; i < sparseIntArray.size(); i++) {
            intSettings.put(sparseIntArray.keyAt(i), sparseIntArray.valueAt(i));
        }
    }

    public static void setInterstitialPending(boolean interstitialPending) {
        AdConfig.interstitialPending = interstitialPending;
    }

    public static void setAdDisplayed(boolean adDisplayed) {
        AdConfig.adDisplayed = adDisplayed;
    }

    public static void setSuppressed(boolean suppressed) {
        AdConfig.suppressed = suppressed;
    }

    public static void setCallback(Showable activityPredicate) {
        callback = activityPredicate;
    }

    public static void setBannerVisible(boolean bannerVisible) {
        AdConfig.bannerVisible = bannerVisible;
    }

    public static void setRewardedLoaded(boolean rewardedLoaded) {
        AdConfig.rewardedLoaded = rewardedLoaded;
    }

    public static void putCache(Map<String, Boolean> map) {
        cache.putAll(map);
    }

    public static void setTestDevice(boolean enabled) {
        testDeviceEnabled = enabled;
    }

    public static void addPendingCount(int count) {
        pendingCount += count;
    }

    /**
     * Removes the queued runnable and clears the flag, so scheduleHide can queue afresh.
     */
    public static void cancelHide() {
        if (scheduled) {
            scheduled = false;
            DelayedTaskRunner.getInstance().remove(hideRunnable);
        }
    }

    /**
     * Does the same start bookkeeping as onResume, but only once per markPendingShow, since
     * pendingShow is cleared first; without a pending mark it does nothing.
     */
    public static void showPending() {
        if (pendingShow) {
            pendingShow = false;
            if (AdSettings.isFirstAppStart()) {
                AdSettings.setFirstAppStart(false);
                setAdDisplayed(true);
            } else {
                setAdDisplayed(false);
            }
            LimitAdShower.reset();
            AdSettings.setAppOpenCount(AdSettings.getAppOpenCount() + 1);
        }
    }

    /**
     * The toast only signals debug or test-device mode; the request itself is built with no extra
     * options in both cases.
     */
    public static AdRequest buildRequest() {
        if (DebugConfig.debug || testDeviceEnabled) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), "请求携带测试设备号");
        }
        return new AdRequest.Builder().build();
    }

    /**
     * Hashes the Secure ANDROID_ID with HashUtil and upper-cases the result; a null ID or any
     * exception gives an empty string instead.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId != null) {
                return HashUtil.hash(androidId).toUpperCase();
            }
        } catch (Exception e) {
            DebugConfig.logException("RequestBuilder", e);
        }
        return "";
    }

    /**
     * Never returns null: without a listener it creates and keeps a fallback whose canShow is
     * always false, until setListener replaces it.
     */
    public static Showable getListener() {
        if (interstitialAdDialogCallback == null) {
            interstitialAdDialogCallback = new Showable() {
                @Override
                public boolean canShow(Activity activity) {
                    return false;
                }
            };
        }
        return interstitialAdDialogCallback;
    }

    public static long getTimeoutMs() {
        return timeoutMs;
    }

    public static boolean getFlag(int key, boolean defaultValue) {
        return enabledFlags.get(key, defaultValue);
    }

    public static boolean getDisabledFlag(int key, boolean defaultValue) {
        return disabledFlags.get(key, defaultValue);
    }

    public static int getIntSetting(int key, int defaultValue) {
        return intSettings.get(key, defaultValue);
    }

    public static int getCounter(int key, int defaultValue) {
        return eventCounters.get(key, defaultValue);
    }

    /**
     * Returns the total added through addPendingCount since the last reset.
     */
    public static int getEventCount() {
        return pendingCount;
    }

    /**
     * Same lazy fallback as getListener: a missing callback becomes one that refuses every
     * activity.
     */
    public static Showable getCallback() {
        if (callback == null) {
            callback = new Showable() {
                @Override
                public boolean canShow(Activity activity) {
                    return false;
                }
            };
        }
        return callback;
    }

    /**
     * A null key and a key missing from the cache both give defaultValue.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        Boolean value = cache.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * A missing key counts from 0, so the first call stores 1 and the second stores 2.
     */
    public static void incrementCounter(int key) {
        eventCounters.put(key, getCounter(key, 0) + 1);
    }

    /** True while Admob loads are held back (setSuppressed); only forced loads go ahead then. */
    public static boolean isAdmobHidden() {
        return suppressed;
    }

    /** The rate dialog's low/high rating: the rating itself is stored by AdSettings.setRated. */
    public static void onLowRating() {
    }

    public static void onHighRating() {
    }

    /** Whether the exit rate dialog may be offered again. */
    public static void setShowAgain(boolean showAgain) {
        AdSettings.setAdRateEnabled(showAgain);
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isAppOpenAdShowing() {
        return appOpenAdShowing;
    }

    public static boolean isAutoShow() {
        return autoShow;
    }

    public static boolean isInterstitialPending() {
        return interstitialPending;
    }

    public static boolean isAdDisplayed() {
        return adDisplayed;
    }

    /**
     * True for any positive count, e.g. two increments and one decrement leave 1.
     */
    public static boolean hasActive() {
        return activeCount > 0;
    }

    public static boolean isBannerVisible() {
        return bannerVisible;
    }

    public static boolean isRewardedLoaded() {
        return rewardedLoaded;
    }

    public static boolean isTestDevice() {
        return testDeviceEnabled;
    }

    /**
     * The count only grows here and is set back to 0 by reset.
     */
    public static void incrementImpressions() {
        impressions++;
    }
}
