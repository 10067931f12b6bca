package com.zenlelor.library.activity.base;

import bootstrap.AppBootstrap;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.lb.library.AndroidUtil;

import common.ActivityHelper;

import app.jalnetor.EdgeLightingWindow;

import equalizer.helper.EqualizerDataHelper;

import app.prefs.hook.SharedPreferencesHook;

import locale.LocaleHelper;

import task.TaskRunner;

import app.theme.ThemeManager;

import util.AdsManager;
import util.AppContext;
import util.DebugConfig;

import visualizer.VisualizerPrefs;

public class MyApplication extends EqualizerApplication implements AppContext.ThemeListener {

    public static boolean debugMode;

    private void exitIfResourcesMissing() {
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onThemeChanged(int themePosition) {
        // Only theme position 0 turns on the visualizer and edge lighting; any other position
        // turns them off.
        EqualizerDataHelper.setVisualizerSet(themePosition == 0);
        EdgeLightingWindow.getInstance().setLightingEnabled(themePosition == 0);

        if (themePosition > 0) {
            EdgeLightingWindow.getInstance().setNotificationEnabled(true);
            // After 1000 ms a running edge service is sent the stop action; nothing is sent if it
            // isn't running.
            TaskRunner.postDelayed("updateEdgeNotification", new Runnable() {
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
        // Installed right after the base context is attached, before onCreate.
        AppBootstrap.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read before applyLocale so the change is measured against the previous locale.
        boolean languageChanged = LocaleHelper.hasLanguageChanged(newConfig);
        LocaleHelper.applyLocale(this, newConfig);
        EqualizerDataHelper.getInstance().notifyEqualizerLanguageStateChanged(languageChanged);
        ThemeManager.getInstance().updateNightMode(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A process without resources is killed at once rather than continuing.
        exitIfResourcesMissing();
        // Fixed off here, before AppContext copies the value.
        DebugConfig.debug = false;
        AdsManager.getInstance().init(getApplicationContext());
        AppContext.getInstance().setDebug(DebugConfig.debug);
        AppContext.getInstance().setThemeListener(this);
        SharedPreferencesHook.installHook();
        
        try {
            AndroidUtil.a(this, -1891268597);
        } catch (UnsatisfiedLinkError e) {
            // If the native library is missing, the process is killed instead of running without
            // it.
            Process.killProcess(Process.myPid());
        }
        
        ActivityHelper.init(this);

        LocaleHelper.setCallback(new LocaleHelper.Callback() {
            @Override
            public boolean shouldUseSystemLocale() {
                return VisualizerPrefs.isEnabled();
            }
        });

        // Night mode is synced from the starting configuration; later changes arrive through
        // onConfigurationChanged.
        ThemeManager.getInstance().updateNightMode(getResources().getConfiguration());
    }
}
