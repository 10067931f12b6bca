/*
 * Reads and writes ad-related settings kept in one preference store named
 * preference_advertisement, which is opened on first use. applyConfig writes a whole server config
 * in a single putAll: per-classify interval counts, interstitial flags and banner positions, plus
 * the global gift-dialog, reopen and click-limit values. The getters read those keys back and fall
 * back to a caller-given or built-in default when a key is absent. The max click count is cached
 * in a static field, and applyConfig clears that cache so the next read sees the new value.
 */
package app.ads;

import app.prefs.hook.PreferenceStore;

import app.ads.config.ClassifyInterval;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.model.AdConfig;

import app.util.BitFlags;
import app.util.EffectSelectionUtil;

public class AdSettings {

    public static boolean isAdRateEnabled() {
        // Defaults to true, so rating stays enabled until setAdRateEnabled(false) or
        // setRated(true) stores false.
        return getPreferences().getBoolean(KEY_ADV_RATE, true);
    }

    public static int getAppOpenCount() {
        return getPreferences().getInt(KEY_APP_OPEN_COUNT, 0);
    }


    /**
     * The stored banner value is a list of positions. Splitting on runs of non-digits turns "1,3"
     * into "1" and "3", so position 3 returns true and position 2 returns false.
     */
    public static boolean isBannerShownFor(final String classify, final int position, final boolean defaultValue) {
        String key = PREF_BANNER_KEY_PREFIX + classify;
        PreferenceStore preferences = getPreferences();
        // The contains check separates a key that was never written, which gives the caller's
        // default, from a stored value; a stored value that reads as null gives false, not the
        // default.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        String banner = preferences.getString(key, null);
        if (banner != null) {
            String[] banners = banner.split("\\D+");
            for (String s : banners) {
                // Each token goes through EffectSelectionUtil.parseInt with -1 as the fallback
                // before it is compared with position.
                if (position == EffectSelectionUtil.parseInt(s, -1)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The caller's default applies when applyConfig has never stored a count, because it skips
     * negative counts.
     */
    public static int getGiftDialogIntervalCount(final int defaultValue) {
        return getPreferences().getInt(PREF_GIFT_DIALOG_INTERVAL_COUNT, defaultValue);
    }

    public static int getGiftDialogShowStyle() {
        return getPreferences().getInt(PREF_GIFT_DIALOG_SHOW_STYLE, 0);
    }

    /**
     * The key is the prefix, the classify and the type joined with no separator. applyConfig
     * writes only the types "main" and "extra", so classify "home" with type "main" reads
     * "interval_homemain"; any other type always gets defaultValue.
     */
    public static int getIntervalCount(final String classify, final String type, final int defaultValue) {
        String key = PREF_INTERVAL_KEY_PREFIX + classify + type;
        return getPreferences().getInt(key, defaultValue);
    }


    /**
     * -1 means not cached yet; the stored value, or 3 if none is stored, is read once and then
     * reused until applyConfig resets it.
     */
    public static int getMaxClickCount() {
        if (cachedMaxClickCount == -1) {
            cachedMaxClickCount = getPreferences().getInt(KEY_MAX_CLICK_COUNT, 3);
        }
        return cachedMaxClickCount;
    }

    /**
     * Sentinel -1 forces a store read on the next getMaxClickCount call.
     */
    private static int cachedMaxClickCount = -1;

    private static PreferenceStore preferences;

    /**
     * Double-checked locking creates the store only once per process. The three old rate keys are
     * removed only at that creation, not on later calls.
     */
    private static PreferenceStore getPreferences() {
        if (preferences == null) {
            synchronized (AdSettings.class) {
                if (preferences == null) {
                    preferences = new PreferenceStore(PREFS_ADVERTISEMENT);
                    preferences.removeKeys(KEY_ADV_RATE_AGAIN, KEY_RATE_DIALOG_COUNT, KEY_RATE_RESET_COUNT);
                }
            }
        }
        return preferences;
    }


    public static boolean isFirstAppStart() {
        return getPreferences().getBoolean(KEY_ADV_FIRST_START, true);
    }


    public static boolean isInterstitialEnabled(final String classify, final boolean defaultValue) {
        // -1 is the default, so a missing key and a stored negative value both lead to
        // defaultValue.
        int value = getPreferences().getInt(PREF_INTERSTITIAL_KEY_PREFIX + classify + "flags", -1);
        if (value >= 0) {
            // Any non-negative stored value is answered by BitFlags.hasFlag(value, 1).
            return BitFlags.hasFlag(value, 1);
        } else {
            return defaultValue;
        }
    }

    public static void setAppOpenCount(final int count) {
        getPreferences().putInt(KEY_APP_OPEN_COUNT, count);
    }

    public static void setAdRateEnabled(final boolean enabled) {
        getPreferences().putBoolean(KEY_ADV_RATE, enabled);
    }

    /** A rating given (high) turns the exit rate dialog off; a low one leaves it on. */
    public static void setRated(final boolean rated) {
        setAdRateEnabled(!rated);
    }

    /** Set while the ad hide timer runs (AdConfig.scheduleHide); nothing reads it. */
    public static void setWaiting(final boolean waiting) {
        waitingForHide = waiting;
    }

    private static boolean waitingForHide;

    public static void setFirstAppStart(final boolean firstStart) {
        getPreferences().putBoolean(KEY_ADV_FIRST_START, firstStart);
    }

    /**
     * All values are first gathered in a map, so a classify that appears twice keeps only its last
     * entry's values. They are then written in one putAll.
     */
    public static void applyConfig(final AdConfig config) {
        List<ClassifyInterval> intervals = config.getClassifyIntervals();
        Map<String, Object> values = new HashMap<>();
        for (ClassifyInterval c : intervals) {
            values.put(PREF_INTERVAL_KEY_PREFIX + c.getClassify() + "main", c.getMainCount());
            values.put(PREF_INTERVAL_KEY_PREFIX + c.getClassify() + "extra", c.getExtraCount());
            values.put(PREF_INTERSTITIAL_KEY_PREFIX + c.getClassify() + "flags", c.getFlags());
            values.put(PREF_BANNER_KEY_PREFIX + c.getClassify(), c.getBanner());
        }
        values.put(PREF_GIFT_DIALOG_SHOW_STYLE, config.getGiftDialogShowStyle());
        // A negative gift interval is not written, so the previously stored count, or the caller's
        // default, stays in effect.
        if (config.getGiftDialogIntervalCount() >= 0) {
            values.put(PREF_GIFT_DIALOG_INTERVAL_COUNT, config.getGiftDialogIntervalCount());
        }
        values.put(KEY_REOPEN_DIALOG_INTERVAL, config.getReopenDialogInterval());
        values.put(KEY_MAX_CLICK_COUNT, config.getMaxClickCount());
        getPreferences().putAll(values);
        // Cleared after the write so getMaxClickCount rereads the newly stored limit.
        cachedMaxClickCount = -1;
    }

    private static final String KEY_ADV_RATE = "preference_key_adv_rate";
    private static final String KEY_ADV_FIRST_START = "preference_key_adv_first_start";
    private static final String PREFS_ADVERTISEMENT = "preference_advertisement";
    private static final String KEY_ADV_RATE_AGAIN = "preference_key_adv_rate_again";
    private static final String KEY_RATE_DIALOG_COUNT = "preference_key_rate_dialog_count";
    private static final String KEY_RATE_RESET_COUNT = "rate_reset_count";

    private static final String PREF_INTERVAL_KEY_PREFIX = "interval_";
    private static final String PREF_INTERSTITIAL_KEY_PREFIX = "interstitial_";
    private static final String PREF_BANNER_KEY_PREFIX = "banner_";

    private static final String PREF_GIFT_DIALOG_INTERVAL_COUNT = "gift_dialog_interval_count";
    private static final String KEY_MAX_CLICK_COUNT = "max_click_count";
    private static final String PREF_GIFT_DIALOG_SHOW_STYLE = "gift_dialog_show_style";
    private static final String KEY_REOPEN_DIALOG_INTERVAL = "reopen_dialog_interval";

    private static final String KEY_APP_OPEN_COUNT = "app_open_count";
}
