/*
 * Sets up the process: onCreate stores the application in AppContext and adds a
 * ComponentRegistrar. Static registerComponents and unregisterComponents switch PlaybackController
 * and FloatingWindowChecker on and off. A shared static flag turns repeated calls into no-ops.
 * releaseReceiver hands off to EqualizerReceiver.
 */
package com.prisario.equalizer.service;

import android.app.Application;
import android.os.Process;
import android.util.Log;

import equalizer.helper.ComponentRegistrar;

import equalizer.helper.PlaybackController;

import equalizer.helper.FloatingWindowChecker;

import app.util.AppContext;

import app.util.DebugConfig;

public class EqualizerApplication extends Application {

    /**
     * Shared by both static methods, so a second register or unregister in a row does nothing.
     */
    private static boolean registered = false;

    public static void registerComponents() {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerApplication", "registerEqualizerComponent");
        }
        if (!registered) {
            registered = true;
            PlaybackController.setActive(true);
            // Reads the application from AppContext, so it relies on onCreate having stored it
            // first.
            FloatingWindowChecker.setContext(AppContext.getInstance().getApplication().getApplicationContext());
        }
    }

    public static void unregisterComponents() {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerApplication", "unregisterEqualizerComponent");
        }
        if (registered) {
            registered = false;
            PlaybackController.setActive(false);
            FloatingWindowChecker.setContext(null);
            FloatingWindowChecker.setCheckingEnabled(false);
        }
    }

    public static void releaseReceiver() {
        EqualizerReceiver.unregister();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With no resources, the process kills itself before anything is stored in AppContext.
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            AppContext.getInstance().setApplication(this);
            AppContext.getInstance().addComponent(new ComponentRegistrar());
        }
    }
}
