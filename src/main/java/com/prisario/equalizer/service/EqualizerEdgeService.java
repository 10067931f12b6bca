/*
 * Runs the edge-lighting feature as a foreground LifecycleService. It is started through startEdge
 * or through a PendingIntent from getEdgePendingIntent, each carrying an action string.
 * onStartCommand acts on the action, then refreshes the foreground notification at most once per
 * second. The service also listens on EventBus for floating-window permission and play-state
 * events. It tracks night mode so the notification is rebuilt when the theme flips. The static
 * running flag gates sendNotification and is visible to other classes through isRunning.
 */
package com.prisario.equalizer.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.zenlelor.library.model.notification.FloatWindowHelper;
import com.zenlelor.library.model.notification.NotificationHelper;
import com.zenlelor.library.service.EqualizerService;
import androidx.lifecycle.LifecycleService;

import com.zenlelor.library.model.event.FloatingWindowPermissionEvent;
import com.zenlelor.library.model.event.PlayStateEvent;

import equalizer.helper.NightModeManager;
import equalizer.helper.RequestCodeGenerator;

import com.zenlelor.library.model.notification.FloatWindowController;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.jalnetor.EdgeLightingWindow;

import app.util.DeviceUtils;
import app.util.ColorUtils;
import app.util.PendingIntentFlags;
import app.util.DebugConfig;

import app.util2.AppSettings;

public class EqualizerEdgeService extends LifecycleService {

    /**
     * Created lazily on first use by getFloatWindowHelper; notificationHelper below follows the
     * same pattern.
     */
    private FloatWindowController floatWindowHelper;
    private BaseNotificationHelper notificationHelper;
    /**
     * Set in onCreate and cleared in stopEdge and onDestroy; while it is false, sendNotification
     * returns at once.
     */
    private static boolean running;
    private boolean darkMode;
    /**
     * Time of the last notification in elapsedRealtime milliseconds, used by onStartCommand's
     * one-second throttle.
     */
    private long lastNotifyTime;

    private FloatWindowController getFloatWindowHelper() {
        if (floatWindowHelper == null) {
            floatWindowHelper = new FloatWindowHelper();
        }
        return floatWindowHelper;
    }

    private BaseNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * Each call takes a request code from RequestCodeGenerator.next(); the system treats
     * PendingIntents with different request codes as separate even when their intents match.
     */
    public static PendingIntent getEdgePendingIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, EqualizerEdgeService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int flag = PendingIntentFlags.getDefaultFlags();
        int requestCode = RequestCodeGenerator.next();
        // From Android O on, getForegroundService is used, so the system starts the service as a
        // foreground service; older versions use a plain service start.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.getForegroundService(context, requestCode, intent, flag) : PendingIntent.getService(context, requestCode, intent, flag);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Any exception from building or starting the intent is logged and swallowed, so the caller
     * gets no sign that the start failed.
     */
    public static void startEdge(final Context context, String action, Bundle data) {
        try {
            Intent intent = new Intent(context, EqualizerEdgeService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (data != null) {
                intent.putExtras(data);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            DebugConfig.logError("EqualizerEdgeService", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (DebugConfig.DEBUG) {
            DebugConfig.logInfo("EqualizerEdgeService", "EqualizerEdgeService ："
                    + "action：" + action);
        }
        // A start with no action, such as a restart with a null intent, while the lighting window
        // is inactive returns START_NOT_STICKY, so the system will not restart the service.
        if (action == null && !EdgeLightingWindow.getInstance().isActive()) {
            return START_NOT_STICKY;
        }
        // Each stopping branch returns START_NOT_STICKY right away; the other branches fall
        // through to the throttled notification refresh below.
        if (intent != null && intent.getAction() != null) {
            if ("action_edge_update_notification".equals(action)) {
                sendNotification();
            } else if ("action_edge_stop".equals(action)) {
                stopEdge();
                return START_NOT_STICKY;
            } else if ("action_edge_enable".equals(action)) {
                // Enable (the notification's toggle) flips the saved setting; disable turns it off.
                boolean edgeEnabled = !AppSettings.getInstance().isLightingEnable();
                AppSettings.getInstance().setLightingEnable(edgeEnabled);
                EdgeLightingWindow.getInstance().setVisible(edgeEnabled);
                EdgeLightingWindow.getInstance().updateNotification();
            } else if ("action_edge_enable_stop".equals(action)) {
                EdgeLightingWindow.getInstance().setNotificationEnabled(false);
                stopEdge();
                return START_NOT_STICKY;
            } else if ("action_edge_disable".equals(action)) {
                // Unlike the toggle above, this always turns the setting off. It also hides the
                // window, disables its notification and stops the service.
                boolean edgeEnabled = false;
                AppSettings.getInstance().setLightingEnable(edgeEnabled);
                EdgeLightingWindow.getInstance().setVisible(edgeEnabled);
                EdgeLightingWindow.getInstance().setNotificationEnabled(false);
                stopEdge();
                return START_NOT_STICKY;
            }
        }
        // Sends only if more than 1000 ms have passed since the last send. After
        // "action_edge_update_notification" has just sent one, this check fails, and no second
        // notification is posted.
        if (DeviceUtils.isDeviceSupported() && (SystemClock.elapsedRealtime() - lastNotifyTime) > 1000) {
            sendNotification();
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    /**
     * running is cleared before stopSelf, so any sendNotification call after this returns early
     * instead of promoting the service to the foreground again.
     */
    protected void stopEdge() {
        stopForeground(true);
        running = false;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape versus not-landscape is passed on to the window helper.
        getFloatWindowHelper().onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        boolean updateNotification = false;
        // Night mode is tracked only when lighting is available, and the notification is rebuilt
        // only when night mode actually changes.
        if (DeviceUtils.isLightingAvailable()) {
            boolean darkMode = NightModeManager.getInstance().getNightModeFromUiMode(newConfig.uiMode) == Configuration.UI_MODE_NIGHT_YES;
            if (this.darkMode != darkMode) {
                updateNotification = true;
            }
            this.darkMode = darkMode;
        }
        if (updateNotification) {
            sendNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerEdgeService", "onCreate");
        }
        // Must be set before the sendNotification call below, which returns early while running is
        // false.
        running = true;
        getFloatWindowHelper().resetApplicationIfLanguageChanged(getApplication());
        // Paired with the unregister in onDestroy; the @Subscribe methods get events only in
        // between.
        EventBus.getDefault().register(this);
        darkMode = NightModeManager.getInstance().isNightModeActive(this);
        if (DeviceUtils.isDeviceSupported()) {
            sendNotification();
        }
    }

    @Override
    public void onDestroy() {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerEdgeService", "onDestroy");
        }
        running = false;
        EventBus.getDefault().unregister(this);
        // The shared components are unregistered only when EqualizerService is not running as
        // well.
        if (!EqualizerService.isServiceRunning()) {
            EqualizerApplication.unregisterComponents();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingWindowPermissionChanged(FloatingWindowPermissionEvent event) {
        // A revoked permission is sent back through startEdge as "action_edge_disable", so
        // onStartCommand turns the setting off, hides the window and stops the service.
        if (!event.isGranted()) {
            startEdge(getApplicationContext(), "action_edge_disable", null);
        }
    }

    public void sendNotification() {
        if (!isRunning()) {
            return;
        }
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerEdgeService", "sendNotification");
        }
        // A fixed id, so each call replaces the same foreground notification instead of adding a
        // new one.
        int notificationId = 25327;
        ColorUtils.startForegroundCompat(this, notificationId, getNotificationHelper().getEdgeLightingNotification(getApplicationContext()), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        lastNotifyTime = SystemClock.elapsedRealtime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        getFloatWindowHelper().playing(playStateEvent.isPlaying());
    }
}
