/*
 * Listens, as a single application-wide receiver, for one broadcast action asking the app to stop.
 * When that action arrives with a package name that is not this app's own, it releases equalizer
 * data and then either tells EqualizerService to exit or exits the app. register and unregister
 * keep the one instance in a static field so each happens at most once.
 */
package com.prisario.equalizer.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.zenlelor.library.service.EqualizerService;

import equalizer.helper.EqualizerDataHelper;

import app.util.AppContext;
import app.util.ColorUtils;
import app.util.DebugConfig;

public class EqualizerReceiver extends BroadcastReceiver {
    /**
     * Null means not registered; register does nothing while it is set.
     */
    private static EqualizerReceiver instance;

    public static void register() {
        if (instance == null) {
            try {
                Application application = AppContext.getInstance().getApplication();
                instance = new EqualizerReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
                ColorUtils.registerReceiverCompat(application, instance, intentFilter, true);
            } catch (Exception e) {
                DebugConfig.logError("EqualizerService", e);
                // Cleared when registration fails, so a later register call tries again.
                instance = null;
            }
        }
    }

    public static void unregister() {
        if (instance != null) {
            try {
                AppContext.getInstance().getApplication().unregisterReceiver(instance);
            } catch (Exception e) {
                DebugConfig.logError("EqualizerService", e);
            } finally {
                // Cleared even if unregistering throws, so a later register builds and registers a
                // fresh receiver.
                instance = null;
            }
        }
    }

    /**
     * Data is released only if the helper is already initialized. A running EqualizerService gets
     * "action_exit" with extra_data true; otherwise the app exits through AppContext.
     */
    private void handleStopRequest(final Context context) {
        if (EqualizerDataHelper.isInitialized()) {
            EqualizerDataHelper.getInstance().releaseAll();
        }
        if (EqualizerService.isServiceRunning()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_data", true);
            EqualizerService.startServiceCommand(context, "action_exit", bundle);
        } else {
            AppContext.getInstance().exit();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerReceiver", "onReceive:" + intent.getAction());
        }
        String packageName = intent.getStringExtra("key_package_name");
        // The broadcast is ignored when it has no package-name extra or names this app's own
        // package, so only requests from other packages stop this one.
        if (packageName != null && !packageName.equals(context.getPackageName()) && "com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER".equals(intent.getAction())) {
            handleStopRequest(context);
        }
    }
}
