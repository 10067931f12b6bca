/*
 * Sets up app-wide services at startup and reacts to configuration changes and to the number of
 * started activities. attachBaseContext installs AppBootstrap. onCreate sets up debug flags, ads,
 * the theme listener, the SharedPreferences hook, ActivityHelper, the English-language switch and
 * night mode. AppContext reports the activity count to onThemeChanged, which switches the
 * visualizer and the edge lighting window between foreground and background modes.
 */
package com.zenlelor.library.activity.base;

import com.zenlelor.library.activity.base.AppBootstrap;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.lb.library.AndroidUtil;

import app.helper.ActivityHelper;

import app.jalnetor.EdgeLightingWindow;

import equalizer.helper.EqualizerDataHelper;

import app.prefs.hook.SharedPreferencesHook;

import app.locale.LanguageHelper;

import app.util.DelayedTaskRunner;

import app.theme.ThemeManager;

import ads.AdController;
import app.util.AppContext;
import app.util.DebugConfig;

import com.zenlelor.library.view.PreferenceItemView;

public class MyApplication extends EqualizerApplication implements AppContext.ThemeListener {

    public static boolean debugMode;
    public static boolean notificationAccessEnabled;

    /**
     * Ends the process at once when getResources returns null, before the rest of onCreate reads
     * resources.
     */
    private void exitIfResourcesMissing() {
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onThemeChanged(int activeCount) {
        // Called with the number of started activities: only 0 (the app is in the background)
        // turns on the visualizer and edge lighting; any other count turns them off.
        EqualizerDataHelper.setVisualizerSet(activeCount == 0);
        EdgeLightingWindow.getInstance().setLightingEnabled(activeCount == 0);

        // While activities are started, edge notifications are turned on, and 1000 ms later a
        // running EqualizerEdgeService is sent action_edge_stop. The running check happens at that
        // moment, so a service stopped in the meantime is left alone.
        if (activeCount > 0) {
            EdgeLightingWindow.getInstance().setNotificationEnabled(true);
            DelayedTaskRunner.schedule("updateEdgeNotification", new Runnable() {
                @Override
                public void run() {
                    if (EqualizerEdgeService.isRunning()) {
                        EqualizerEdgeService.startEdge(getApplicationContext(), "action_edge_stop", null);
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already attached when AppBootstrap installs.
        AppBootstrap.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read before the locale is applied so the change is measured against the previous locale.
        boolean languageChanged = LanguageHelper.needsLocaleUpdate(newConfig);
        LanguageHelper.onApplicationConfigurationChanged(this, newConfig);
        EqualizerDataHelper.getInstance().notifyEqualizerLanguageStateChanged(languageChanged);
        ThemeManager.getInstance().updateNightMode(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        exitIfResourcesMissing();
        // Forced off here and then passed to AppContext, so both read the same value.
        DebugConfig.debug = false;
        AdController.getInstance().init(getApplicationContext());
        AppContext.getInstance().setDebug(DebugConfig.debug);
        AppContext.getInstance().setThemeListener(this);
        SharedPreferencesHook.installHook();
        
        // If the native call cannot link, the process is killed instead of going on without it.
        try {
            AndroidUtil.a(this, -1891268597);
        } catch (UnsatisfiedLinkError e) {
            Process.killProcess(Process.myPid());
        }
        
        ActivityHelper.init(this);

        // Each time LanguageHelper asks, the switch reads the stored KEY_USE_ENGLISH preference,
        // which defaults to false.
        LanguageHelper.setEnglishSwitch(new LanguageHelper.EnglishSwitch() {
            @Override
            public boolean isEnglish() {
                return PreferenceItemView.getBoolean(PreferenceItemView.KEY_USE_ENGLISH, false);
            }
        });

        // Sets the first night mode from the current configuration; onConfigurationChanged keeps
        // it updated afterwards.
        ThemeManager.getInstance().updateNightMode(getResources().getConfiguration());
    }
}
