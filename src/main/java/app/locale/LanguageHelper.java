/*
 * Switches the app between English and the system's default locale; the choice comes from an
 * EnglishSwitch the app installs, and with none installed English is off. Activity and Application
 * lifecycle hooks call resetConfiguration, which rewrites a Resources configuration when its
 * language differs from the wanted one and records in stateStore which choice each context got. On
 * later resumes, an activity whose configuration or recorded choice disagrees with the current one
 * is recreated. defaultLocale follows the system locale and is updated when the application's
 * configuration changes.
 */
package app.locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import app.util.EffectSelectionUtil;
import app.util.DebugConfig;

public class LanguageHelper {
    /**
     * Holds the per-context records and the global flag that, once true, makes onActivityCreated
     * set the window's layout direction.
     */
    private static final ContextLocaleState stateStore = new ContextLocaleState();
    private static EnglishSwitch stateHolder;
    /**
     * Captured when the class loads and replaced in onApplicationConfigurationChanged when the
     * system locale changes.
     */
    private static Locale defaultLocale = Locale.getDefault();
    private static final Locale englishLocale = Locale.ENGLISH;
    /**
     * The first resume after start skips the recreate check and only reapplies the configuration.
     */
    private static boolean skipFirstResume = true;

    public static void setEnglishSwitch(final EnglishSwitch switcher) {
        stateHolder = switcher;
    }

    /**
     * 更新Context的语言
     */
    public static Context updateContextLocale(Context context) {
        // Only when the language differs does this return a new context from
        // createConfigurationContext, built from a copy of the configuration with locale and
        // layout direction set; otherwise the same context comes back, so callers must use the
        // returned value.
        Configuration configuration = context.getResources().getConfiguration();
        if (needsLocaleUpdate(configuration)) {
            Locale newLocale = isUseEnglish() ? englishLocale : defaultLocale;
            Configuration newConfig;
            if (configuration == null) {
                newConfig = new Configuration();
            } else {
                newConfig = new Configuration(configuration);
            }
            newConfig.setLocale(newLocale);
            newConfig.setLayoutDirection(newLocale);
            context = context.createConfigurationContext(newConfig);
        }
        return context;
    }

    public static Locale getCurrentLocale() {
        return isUseEnglish() ? englishLocale : defaultLocale;
    }

    /**
     * Compares languages only: with English off, a default of fr_CA and a configuration of fr_FR
     * need no update. A null configuration never needs one, and a null locale needs one only when
     * English is wanted.
     */
    public static boolean needsLocaleUpdate(final Configuration newConfig) {
        boolean useEnglish = isUseEnglish();
        if (newConfig == null) {
            return false;
        }
        if (newConfig.locale == null) {
            return useEnglish;
        }
        Locale newLocale = useEnglish ? englishLocale : defaultLocale;
        return !EffectSelectionUtil.equalsSafe(newLocale.getLanguage(), newConfig.locale.getLanguage());
    }

    public static boolean isUseEnglish() {
        if (stateHolder != null) {
            return stateHolder.isEnglish();
        }
        return false;
    }

    public static Configuration applyActivityConfiguration(final Activity activity, final Configuration newConfig) {
        if (needsLocaleUpdate(newConfig)) {
            Configuration tmp = newConfig;
            // On API 22 and below the configuration is copied before applyLocale edits it, so the
            // caller's object is left as it was; on newer versions newConfig itself is edited.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                tmp = new Configuration(newConfig);
            }
            applyLocale(activity.getResources(), tmp);
            return tmp;
        }
        return newConfig;
    }

    /**
     * Resets this activity's resources, then, if the global flag is set, mirrors the decor view to
     * the current locale's direction, and finally reapplies the locale to the application.
     */
    public static void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetConfiguration(activity);

        if (stateStore.getUseEnglish()) {
            int direction = TextUtils.getLayoutDirectionFromLocale(getCurrentLocale());
            if (DebugConfig.DEBUG) {
                Log.i("LanguageHelper", "onActivityCreated setLayoutDirection:" + direction);
            }
            //设置布局文件全局镜像显示
            activity.getWindow().getDecorView().setLayoutDirection(direction);
        }
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetApplicationIfLanguageChanged(activity.getApplication());
    }

    public static void onActivityDestroyed(Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        }
        // Dropping the record stops a later context with the same hash from reading this
        // activity's stale flag.
        stateStore.removeContextState(activity);
    }

    public static void onActivityResumed(final Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            // A recreated activity returns early, since the new instance will reapply its own
            // configuration.
            if (resetActivityIfLanguageChanged(activity)) {
                return;
            }
        }
        resetConfiguration(activity);
    }

    public static void onApplicationConfigurationChanged(final Application app, final Configuration newConfig) {
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "onApplicationConfigurationChanged:" + app.getClass().getSimpleName());
        }
        if (newConfig == null) {
            if (DebugConfig.DEBUG) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
            return;
        }

        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + defaultLocale.getLanguage() + "/" + defaultLocale.getCountry());
            Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + newConfig.locale.getLanguage() + "/" + newConfig.locale.getCountry());
        }

        if (newConfig.locale != null) {
            // The whole locale is compared here, country included, so a change from en_US to en_GB
            // also replaces defaultLocale before the application configuration is reapplied.
            if (!EffectSelectionUtil.equalsSafe(defaultLocale, newConfig.locale)) {
                if (DebugConfig.DEBUG) {
                    Log.i("LanguageHelper", "onConfigurationChanged reset:");
                }
                defaultLocale = newConfig.locale;
            }
        }
        resetConfiguration(app);

    }

    public static boolean resetActivityIfLanguageChanged(final Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        }
        // A reset is needed if the language differs or if the choice recorded for this activity no
        // longer matches the current switch.
        boolean needReset = needsLocaleUpdate(activity.getResources().getConfiguration());
        if (!needReset) {
            boolean infoDiffers = stateStore.isContextUseEnglish(activity) != isUseEnglish();
            needReset = infoDiffers;
        }

        if (needReset) {
            // Before the first recreate, the global flag is set to whether the default locale is
            // right-to-left; once true it stays true and drives the layout direction in
            // onActivityCreated.
            if (!stateStore.getUseEnglish()) {
                stateStore.setUseEnglish(TextUtils.getLayoutDirectionFromLocale(defaultLocale) == android.util.LayoutDirection.RTL);
            }
            activity.recreate();
        }
        // True means recreate() was called.
        return needReset;
    }

    public static void resetApplicationIfLanguageChanged(final Application app) {
        if (DebugConfig.DEBUG) {
            Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + app.getClass().getSimpleName());
        }
        resetConfiguration(app);
    }

    public static void applyLocale(final Resources resources, final Configuration configuration) {
        Locale newLocale = isUseEnglish() ? englishLocale : defaultLocale;
        Configuration config;
        // With no configuration given, the resources' own configuration object is edited in place.
        if (configuration == null) {
            config = resources.getConfiguration();
        } else {
            config = configuration;
        }

        config.setLocale(newLocale);
        config.setLayoutDirection(newLocale);
        // Pushes the edited configuration into the Resources so later lookups use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The recorded choice is written even when no update was needed, so
     * resetActivityIfLanguageChanged compares against the latest call.
     */
    public static void resetConfiguration(final Context context) {
        if (needsLocaleUpdate(context.getResources().getConfiguration())) {
            if (DebugConfig.DEBUG) {
                Log.i("LanguageHelper", "resetConfiguration:" + context.getClass().getSimpleName());
            }
            applyLocale(context.getResources(), null);
        }
        stateStore.setContextUseEnglish(context, isUseEnglish());
    }

    /**
     * The app supplies this switch. isUseEnglish asks it on every call, so a change is picked up
     * at the next check.
     */
    public interface EnglishSwitch {

        boolean isEnglish();

    }
}
