/*
 * Runs a long-lived Android service that keeps the audio effect engine alive and turns start
 * intents into equalizer, bass, virtualizer and volume changes. Other code builds PendingIntents
 * or starts the service through the static helpers. Each start lands in onStartCommand, which
 * dispatches on the intent action and then may refresh the foreground notification. onCreate sets
 * the static running flag, loads optional notification and floating-window helpers by class name,
 * and registers the media and track listeners that onDestroy unregisters. The running flag gates
 * updateNotification, so refreshes after stopServiceAndForeground or onDestroy post nothing.
 */
package com.prisario.equalizer.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import a3.PlayStateEvent;

import b3.SupportUtils;
import b3.RequestCodeUtils;
import b3.AppLifecycleManager;
import b3.EqualizerManager;
import b3.EnableGuide;
import b3.NightModeManager;

import b3.EqualizerPresets;

import b4.Subscribe;

import c3.MediaControllerManager;

import com.prisario.equalizer.entity.Effect;
import com.lb.library.service.LifecycleService;

import l3.ToastUtils;
import l3.PendingIntentFlags;
import l3.LogUtils;
import l3.HandlerUtils;
import l3.ServiceController;
import l3.ServiceSettings;

import music.amplifier.volume.booster.equalizer.R;

import t1.PlaybackManager;

public class EqualizerService extends LifecycleService {

    // Helper implementations are loaded by class name; a missing class falls back or is skipped.
    public static String notificationHelperClassName = "com.zenlelor.library.model.notification.NotificationHelper";

    public static String floatWindowHelperClassName = "com.zenlelor.library.model.notification.FloatWindowHelper";
    /**
     * Shared across instances and read through isRunning. It is set true in onCreate and false
     * when stopping or destroyed, and it decides whether updateNotification posts anything.
     */
    private static boolean running = false;
    private NotificationProvider notificationHelper;
    private FloatWindowProvider floatWindowHelper;
    /**
     * Elapsed-realtime milliseconds of the last foreground notification post; onStartCommand
     * compares against it to skip refreshes closer than one second apart.
     */
    private long lastNotifyTime;
    private TrackInfoReceiver trackInfoReceiver;

    /**
     * Builds a fresh instance on each call via the no-arg constructor. Any failure, including a
     * class that cannot be loaded or is of the wrong type, is logged and yields null, so callers
     * must null-check.
     */
    private FloatWindowProvider createFloatWindowHelper() {
        try {
            Class<?> aClass = Class.forName(floatWindowHelperClassName);
            return (FloatWindowProvider) aClass.newInstance();
        } catch (Exception e) {
            LogUtils.logError("EqualizerService", e);
        }
        return null;
    }

    /**
     * Lazily creates the helper once and caches it. If reflection fails the built-in default
     * provider is used, so this never returns null.
     */
    private NotificationProvider getNotificationHelper() {
        if (this.notificationHelper == null) {
            try {
                Class<?> aClass = Class.forName(notificationHelperClassName);
                this.notificationHelper = (NotificationProvider) aClass.newInstance();
            } catch (Exception e) {
                LogUtils.logError("EqualizerService", e);
            }
            if (this.notificationHelper == null) {
                this.notificationHelper = new DefaultNotificationProvider();
            }
        }
        return this.notificationHelper;
    }

    /**
     * Each call takes a new request code, so PendingIntents made for different actions do not
     * collapse into one. On API 26+ a foreground-service PendingIntent is used, which requires the
     * service to call startForeground once started.
     */
    public static PendingIntent createServicePendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(32);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int requestCode = RequestCodeUtils.nextRequestCode();
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, PendingIntentFlags.defaultFlags());
        }
        return PendingIntent.getService(context, requestCode, intent, PendingIntentFlags.defaultFlags());
    }

    /**
     * Same as createServicePendingIntent except that the caller chooses the PendingIntent flags
     * instead of the default set.
     */
    public static PendingIntent createServicePendingIntentWithFlags(Context context, String action, Bundle bundle, int flags) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(32);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int requestCode = RequestCodeUtils.nextRequestCode();
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Runs the action when the device is reported as supported or when the equalizer is on;
     * otherwise it shows the enable guide and a toast and drops the action.
     */
    private void runIfAllowedAndEnabled(Runnable mFloatEnableRunnable) {
        if (SupportUtils.isSupported() || EqualizerManager.getInstance().isEnabled()) {
            mFloatEnableRunnable.run();
        } else {
            EnableGuide.show(getApplicationContext());
            ToastUtils.showToast(getApplicationContext(), R.string.equalizer_open_tips, 0);
        }
    }

    /**
     * Stricter than runIfAllowedAndEnabled: only the equalizer's enabled state counts, so effect
     * switches are refused while it is off.
     */
    private void runIfEqualizerEnabled(Runnable r) {
        if (EqualizerManager.getInstance().isEnabled()) {
            r.run();
        } else {
            EnableGuide.show(getApplicationContext());
            ToastUtils.showToast(getApplicationContext(), R.string.equalizer_open_tips, 0);
        }
    }

    /**
     * Reads a two-value preset row: index 1 becomes the volume level and index 0 the loudness
     * level. The effects are reapplied 100 ms later on the handler, after both setters have run,
     * rather than inline.
     */
    private void applyVolumePreset(int index, int[][] levels) {
        float[] values = EqualizerPresets.getPresetValues(index, levels);
        EqualizerManager.getInstance().setVolumeLevel(values[1], true, false, 9);
        EqualizerManager.getInstance().setLoudnessLevel(values[0], 9);
        HandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EqualizerManager.getInstance().applyEffects(false, false, false);
            }
        }, 100L);
    }

    /**
     * Errors from starting the service are logged and swallowed, so callers get no signal of
     * failure.
     */
    public static void startServiceSafely(Context context, String action, Bundle bundle) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Matches the API 26 rule above; the service posts its notification in onCreate when
            // notifications are enabled, and always on API 26+.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            LogUtils.logError("EqualizerService", e);
        }
    }

    /**
     * Clears the running flag before stopSelf, so later updateNotification calls post nothing.
     */
    protected void stopServiceAndForeground() {
        stopForeground(true);
        running = false;
        stopSelf();
    }

    /**
     * Uses a fixed notification id, so each call replaces the same foreground notification instead
     * of adding one. It also records the time used by the throttle in onStartCommand.
     */
    public void updateNotification() {
        if (isRunning()) {
            if (LogUtils.debug) {
                Log.e("EqualizerService", "sendNotification");
            }
            startForeground(30000, getNotificationHelper().getNotification(getApplicationContext()));
            this.lastNotifyTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through start intents.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only a change in UI mode, such as a night mode switch, makes the notification get
        // rebuilt.
        if (NightModeManager.getInstance().isUiModeChanged(configuration.uiMode)) {
            updateNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogUtils.debug) {
            Log.e("EqualizerService", "onCreate");
        }
        // Must precede updateNotification below, which returns early while this flag is false.
        running = true;
        FloatWindowProvider provider = createFloatWindowHelper();
        this.floatWindowHelper = provider;
        if (provider != null) {
            // The language reset runs only when the floating-window helper class could be loaded.
            provider.resetApplicationIfLanguageChanged(getApplication());
        }
        // A service started with startForegroundService must call startForeground promptly, so on
        // API 26+ the setting cannot suppress this post.
        if (ServiceSettings.shouldShowNotification() || Build.VERSION.SDK_INT >= 26) {
            updateNotification();
        }
        EqualizerManager.getInstance().initialize();
        MediaControllerManager.getInstance().register(this);
        EqualizerApplication.onServiceCreated();
        AppLifecycleManager.getInstance().start();
        EqualizerReceiver.init();
        NightModeManager.getInstance().register(this);
        // Kept in a field so onDestroy can unregister the same instance.
        TrackInfoReceiver trackInfoReceiver = new TrackInfoReceiver();
        this.trackInfoReceiver = trackInfoReceiver;
        trackInfoReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        if (LogUtils.debug) {
            Log.e("EqualizerService", "onDestroy");
        }
        running = false;
        // Relies on onCreate having set the receiver; it is unregistered before the shared
        // managers are shut down.
        this.trackInfoReceiver.unregister(this);
        MediaControllerManager.getInstance().unregister(this);
        // Both branches notify the application and stop the lifecycle manager. Effects are
        // released only when playback is not active, and are left in place while it is.
        if (PlaybackManager.getInstance().isActive()) {
            EqualizerApplication.onServiceDestroyed();
            AppLifecycleManager.getInstance().stop();
        } else {
            EqualizerApplication.releaseEffects();
            EqualizerApplication.onServiceDestroyed();
            AppLifecycleManager.getInstance().stop();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Play-state events reach the floating window only while the edge service is not running,
        // and only if the helper was loaded.
        if (!EqualizerEdgeService.isRunning()) {
            FloatWindowProvider helper = floatWindowHelper;
            if (helper != null) {
                helper.playing(event.isPlaying());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart by the system, yields a null action.
        String action = intent != null ? intent.getAction() : null;
        if (LogUtils.debug) {
            LogUtils.logDebug("EqualizerService", "onStartCommand ：action：" + action);
        }
        // With no action the work goes on only if the manager says the service should be restored.
        // In that case dispatch is skipped and only the notification check runs; otherwise the
        // method returns 2 at the end.
        if (action != null || EqualizerManager.shouldRestoreService()) {
            // Volume preset actions clear this, so they skip the trailing notification refresh.
            boolean checkNotification = true;
            if (intent != null && intent.getAction() != null) {
                if ("action_update_notification".equals(action)) {
                    updateNotification();
                } else if ("action_equalizer_enable".equals(action)) {
                    // Toggles the equalizer: reads the current enabled state and writes its
                    // opposite.
                    EqualizerManager.getInstance().setEnabled(!EqualizerManager.getInstance().isEnabled(), true);
                } else if ("action_change_effect".equals(action)) {
                    runIfEqualizerEnabled(new Runnable() {
                        @Override
                        public void run() {
                            // The extra is read inside the runnable, so it is ignored when the
                            // equalizer is off. A missing extra changes nothing.
                            Effect parcelableExtra = (Effect) intent.getParcelableExtra("extra_data");
                            if (parcelableExtra != null) {
                                EqualizerManager.getInstance().setEffect(parcelableExtra);
                            }
                        }
                    });
                } else if ("ACTION_CHANGE_EFFECT_PREVIOUS".equals(action)) {
                    runIfEqualizerEnabled(new Runnable() {
                        @Override
                        public void run() {
                            // The previous action passes true to switchEffect and the next action
                            // passes false.
                            EqualizerManager.getInstance().switchEffect(true);
                        }
                    });
                } else if ("ACTION_CHANGE_EFFECT_NEXT".equals(action)) {
                    runIfEqualizerEnabled(new Runnable() {
                        @Override
                        public void run() {
                            EqualizerManager.getInstance().switchEffect(false);
                        }
                    });
                } else if ("ACTION_CHANGE_BASS_ADDITION".equals(action)) {
                    runIfAllowedAndEnabled(new Runnable() {
                        @Override
                        public void run() {
                            // Steps by 0.01 and clamps to 1.0: a strength of 0.995 gives 1.005,
                            // which is clamped to 1.0.
                            float minAdd = Math.min(1.0f, EqualizerManager.getInstance().getBassStrength() + 0.01f);
                            EqualizerManager.getInstance().setBassStrength(minAdd, true);
                        }
                    });
                } else if ("ACTION_CHANGE_BASS_SUBTRACTION".equals(action)) {
                    runIfAllowedAndEnabled(new Runnable() {
                        @Override
                        public void run() {
                            // Clamped at 0.0: from 0.005 the result of -0.005 becomes 0.0.
                            float maxAdd = Math.max(0.0f, EqualizerManager.getInstance().getBassStrength() - 0.01f);
                            EqualizerManager.getInstance().setBassStrength(maxAdd, true);
                        }
                    });
                } else if ("ACTION_CHANGE_VIRTUAL_ADDITION".equals(action)) {
                    runIfAllowedAndEnabled(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same 0.01 step and 1.0 ceiling as the bass controls.
                            float minAdd = Math.min(1.0f, EqualizerManager.getInstance().getVirtualizerStrength() + 0.01f);
                            EqualizerManager.getInstance().setVirtualizerStrength(minAdd, true);
                        }
                    });
                } else if ("ACTION_CHANGE_VIRTUAL_SUBTRACTION".equals(action)) {
                    runIfAllowedAndEnabled(new Runnable() {
                        @Override
                        public void run() {
                            float maxAdd = Math.max(0.0f, EqualizerManager.getInstance().getVirtualizerStrength() - 0.01f);
                            EqualizerManager.getInstance().setVirtualizerStrength(maxAdd, true);
                        }
                    });
                } else if ("ACTION_CHANGE_VOLUME_MUTE".equals(action)) {
                    applyVolumePreset(0, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_30".equals(action)) {
                    applyVolumePreset(1, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_60".equals(action)) {
                    applyVolumePreset(2, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_100".equals(action)) {
                    applyVolumePreset(3, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_125".equals(action)) {
                    applyVolumePreset(4, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_150".equals(action)) {
                    applyVolumePreset(5, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_160".equals(action)) {
                    // Unlike its neighbours, this action reads row 4 of BOOST_LEVELS rather than
                    // of VOLUME_LEVELS.
                    applyVolumePreset(4, EqualizerPresets.BOOST_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_175".equals(action)) {
                    applyVolumePreset(6, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else if ("ACTION_CHANGE_VOLUME_MAX".equals(action)) {
                    applyVolumePreset(7, EqualizerPresets.VOLUME_LEVELS);
                    checkNotification = false;
                } else {
                    // A full stop releases the equalizer and exits through the service controller
                    // before stopping. The finish-only action below stops the service without
                    // either. Both return before the notification check.
                    if ("action_stop_service".equals(action) || "action_exit".equals(action)) {
                        EqualizerManager.getInstance().release();
                        ServiceController.getInstance().exit();
                        stopServiceAndForeground();
                        return 2;
                    }
                    if ("action_finish_service_only".equals(action)) {
                        stopServiceAndForeground();
                        return 2;
                    }
                }
            }
            if (checkNotification) {
                // Throttled to at most one refresh per second. With the last post at 5000 ms and
                // now at 5800 ms the gap is 800, not above 1000, so the refresh is skipped.
                // Unrecognised actions also end up here.
                if (ServiceSettings.shouldShowNotification() && SystemClock.elapsedRealtime() - this.lastNotifyTime > 1000L) {
                    updateNotification();
                }
            }
            // Reached after handled actions and after restore-only starts.
            return 1;
        }
        return 2;
    }
}
