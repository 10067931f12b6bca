/*
 * Foreground service that receives every control action from notifications, widgets and
 * startServiceCommand, applies it to the shared EqualizerDataHelper singleton and keeps the
 * control notification current. onCreate marks the service running, posts the notification, loads
 * effects and registers the EventBus subscriber and receivers; onDestroy undoes these.
 * onStartCommand dispatches on the intent action, then reposts the notification at most once per
 * second, except for volume presets and stop actions. The static buildServicePendingIntent methods
 * build the PendingIntents that route back here. The static running flag gates sendNotification,
 * so nothing is posted after shutdown.
 */
package com.zenlelor.library.service;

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
import com.zenlelor.library.model.notification.NotificationConstants;
import com.zenlelor.library.model.notification.NotificationHelper;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerReceiver;
import com.prisario.equalizer.service.TrackInfoReceiver;
import androidx.lifecycle.LifecycleService;

import com.zenlelor.library.model.event.PlayStateEvent;

import equalizer.helper.AppStateChecker;
import equalizer.helper.RequestCodeGenerator;
import equalizer.helper.AppLifecycleManager;
import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.NightModeManager;

import com.zenlelor.library.model.notification.FloatWindowController;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.feedback.EqualizerUtil;

import app.util.DelayedTaskRunner;
import app.util.AppContext;
import app.util.DeviceUtils;
import app.util.ColorUtils;
import app.util.PendingIntentFlags;
import app.util.DebugConfig;

import app.util2.AppSettings;

public class EqualizerService extends LifecycleService {

    /**
     * Static so isServiceRunning can be queried without an instance. It is true from onCreate
     * until shutdown or onDestroy.
     */
    private static boolean running;
    private TrackInfoReceiver trackInfoReceiver;
    /**
     * elapsedRealtime of the last post; onStartCommand uses it to skip reposts within 1000 ms.
     */
    private long lastNotificationTime;

    private FloatWindowController floatWindowHelper;
    private BaseNotificationHelper notificationHelper;

    /**
     * Created on the first call. onCreate calls this, so the helper exists for the service's whole
     * lifetime.
     */
    private FloatWindowController getFloatWindowHelper() {
        if (floatWindowHelper == null) {
            floatWindowHelper = new FloatWindowHelper();
        }
        return floatWindowHelper;
    }

    /**
     * Created lazily on the first sendNotification.
     */
    private BaseNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * Wraps an explicit intent for this service, with optional extras and action. A fresh request
     * code from RequestCodeGenerator makes separate calls yield separate PendingIntents instead of
     * matching and replacing one another. On API 26+ it uses getForegroundService, which is why
     * onCreate must post a foreground notification there.
     */
    public static PendingIntent buildServicePendingIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (action != null) {
            intent.setAction(action);
        }

        int requestCode = RequestCodeGenerator.nextRequestCode();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(
                    context,
                    requestCode,
                    intent,
                    PendingIntentFlags.defaultFlags()
            );
        } else {
            return PendingIntent.getService(
                    context,
                    requestCode,
                    intent,
                    PendingIntentFlags.defaultFlags()
            );
        }
    }

    /**
     * Same as buildServicePendingIntent, except that the caller chooses the PendingIntent flags.
     */
    public static PendingIntent buildServicePendingIntentWithFlags(Context context, String action, Bundle bundle, int flags) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (action != null) {
            intent.setAction(action);
        }

        int requestCode = RequestCodeGenerator.nextRequestCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }

    public static boolean isServiceRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reposts only when updateNightModeFromUiMode returns true, that is, when the night state
        // changed.
        if (NightModeManager.getInstance().updateNightModeFromUiMode(newConfig.uiMode)) {
            sendNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerService", "onCreate");
        }
        // Set before the sendNotification call below, which returns early while running is false.
        running = true;
        getFloatWindowHelper().resetApplicationIfLanguageChanged(getApplication());
        // From API 26 every start is startForegroundService, so the service must go to the foreground.
        if (DeviceUtils.isNotificationEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification();
        }
        EqualizerDataHelper.getInstance().ensureEffectsLoaded();
        // Registers for PlayStateEvent, which is delivered to onPlayStateChanged on the main
        // thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        EqualizerApplication.registerComponents();
        AppLifecycleManager.getInstance().start();
        // Asks other equalizer apps to stop theirs (it also registers EqualizerReceiver).
        EqualizerDataHelper.getInstance().stopOtherEqualizers();
        EqualizerReceiver.register();
        NightModeManager.getInstance().updateNightMode(this);
        // Kept in a field so onDestroy can unregister the same instance.
        trackInfoReceiver = new TrackInfoReceiver();
        trackInfoReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerService", "onDestroy");
        }
        running = false;
        // Relies on onCreate having run, since trackInfoReceiver is set there.
        trackInfoReceiver.unregister(this);
        EventBus.getDefault().unregister(this);
        // Components registered in onCreate stay registered when the settings ask to keep them.
        if (!AppSettings.getInstance().shouldKeepComponents()) {
            EqualizerApplication.unregisterComponents();
        }
        EqualizerApplication.releaseReceiver();
        AppLifecycleManager.getInstance().stop();
        super.onDestroy();
    }

    public void sendNotification() {
        // Returns early once running is false, so calls after shutdown or onDestroy post nothing.
        if (!isServiceRunning()) return;
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerService", "sendNotification");
        }
        ColorUtils.startForegroundCompat(this, 30_000, getNotificationHelper().getNotification(getApplicationContext()), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        // Every post, whether direct or throttled, restarts the one-second window checked in
        // onStartCommand.
        lastNotificationTime = SystemClock.elapsedRealtime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        // Forwards the play state to the float window only while the edge service is not running.
        if (!EqualizerEdgeService.isRunning() && floatWindowHelper != null) {
            getFloatWindowHelper().playing(event.isPlaying());
        }
    }

    /**
     * Starts the service with an action and extras, as a foreground start on API 26+. Any
     * exception is only logged, so callers get no failure signal.
     */
    public static void startServiceCommand(Context context, String action, Bundle extras) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            DebugConfig.logError("EqualizerService", e);
        }
    }

    /**
     * Enables the equalizer only when AppStateChecker says effects are off and the stored state is
     * also disabled; either way the task then runs.
     */
    private void runWhenEnabledAndReady(Runnable task) {
        if (!AppStateChecker.isAudioEffectEnabled()) {
            boolean enabled = EqualizerDataHelper.getInstance().isEqualizerEnabled();
            if (!enabled) {
                EqualizerDataHelper.getInstance().setAudioEffectEnabled(true, true);
            }
        }
        task.run();
    }

    /**
     * Enables the equalizer when it is disabled, then runs the task. Unlike
     * runWhenEnabledAndReady, it ignores AppStateChecker.
     */
    private void runWhenEnabled(Runnable task) {
        boolean enabled = EqualizerDataHelper.getInstance().isEqualizerEnabled();
        if (!enabled) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(true, true);
        }
        task.run();
    }

    /**
     * Looks up the step in presets: index 0 of the result is the volume progress and index 1 is
     * the loudness gain. The current volume is stored as the before-mute volume first, then
     * loudness and volume are applied, and the widgets refresh 100 ms later.
     */
    private void applyVolumePreset(int value, int[][] presets) {
        float[] volumeLoud = EqualizerUtil.getStepValues(value, presets);
        EqualizerDataHelper.getInstance().setVolumeBeforeMute(EqualizerDataHelper.getInstance().getAudioVolume());
        EqualizerDataHelper.getInstance().applyLoudnessEnhancer(volumeLoud[1], true, false, 9);
        EqualizerDataHelper.getInstance().setAudioVolumeProgress(volumeLoud[0], 9);
        DelayedTaskRunner.getInstance().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
                    }
                }
                , 100L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system passes on a sticky restart, gives a null action.
        String action = intent != null ? intent.getAction() : null;
        if (DebugConfig.DEBUG) {
            DebugConfig.log("EqualizerService", "onStartCommand ：action：" + action);
        }

        // With no action and EqualizerDataHelper not running, the method returns without any
        // update or notification and asks not to be restarted.
        if (action == null && !EqualizerDataHelper.isRunning()) {
            return START_NOT_STICKY;
        }

        // Cleared by the volume presets; the stop actions return before it is read.
        boolean needsNotificationUpdate = true;

        if (intent != null && intent.getAction() != null) {
            if (NotificationConstants.ACTION_UPDATE_NOTIFICATION.equals(action)) {
                // Posts directly and sets lastNotificationTime, so the throttled check below then
                // finds under 1000 ms elapsed and does not post a second time.
                sendNotification();
            } else if (NotificationConstants.ACTION_EQUALIZER_ENABLE.equals(action)) {
                // A toggle: reads the current enabled state and writes its opposite.
                boolean enable = !EqualizerDataHelper.getInstance().isEqualizerEnabled();
                EqualizerDataHelper.getInstance().setAudioEffectEnabled(enable, true);
            } else if (NotificationConstants.ACTION_CHANGE_EFFECT.equals(action)) {
                runWhenEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // This key must match NotificationConstants.EXTRA_KEY_EFFECT, which the
                        // widget uses to put the extra (the Effect wrapped in a Bundle).
                        Bundle effectData = intent.getBundleExtra("extra_data");
                        // A missing Bundle or Effect leaves the current effect unchanged.
                        Effect effect = effectData != null ? (Effect) effectData.getParcelable("extra_data") : null;
                        if (effect != null) {
                            EqualizerDataHelper.getInstance().setEqualizer(effect);
                        }
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_EFFECT_PREVIOUS.equals(action)) {
                runWhenEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // true steps to the previous effect; false, in the branch below, steps to
                        // the next.
                        EqualizerDataHelper.getInstance().setNextEqualizer(true);
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_EFFECT_NEXT.equals(action)) {
                runWhenEnabled(new Runnable() {
                    @Override
                    public void run() {
                        EqualizerDataHelper.getInstance().setNextEqualizer(false);
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_BASS_ADDITION.equals(action)) {
                runWhenEnabledAndReady(new Runnable() {
                    @Override
                    public void run() {
                        float currentProgress = EqualizerDataHelper.getInstance().getBassBoostValue();
                        // Steps by 0.01 and caps at 1.0, so 0.995 becomes 1.0, not 1.005.
                        currentProgress = Math.min(1.0f, currentProgress + 0.01f);
                        EqualizerDataHelper.getInstance().setBassBoost(currentProgress, true);
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_BASS_SUBTRACTION.equals(action)) {
                runWhenEnabledAndReady(new Runnable() {
                    @Override
                    public void run() {
                        float currentProgress = EqualizerDataHelper.getInstance().getBassBoostValue();
                        // Floors at 0.0, so 0.005 becomes 0.0.
                        currentProgress = Math.max(0.0f, currentProgress - 0.01f);
                        EqualizerDataHelper.getInstance().setBassBoost(currentProgress, true);
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_VIRTUAL_ADDITION.equals(action)) {
                runWhenEnabledAndReady(new Runnable() {
                    @Override
                    public void run() {
                        float progress = EqualizerDataHelper.getInstance().getVirtualizerValue();
                        // Uses the same 0.01 step and 0-to-1 clamp as the bass actions.
                        progress = Math.min(1.0f, progress + 0.01f);
                        EqualizerDataHelper.getInstance().setVirtualizerValue(progress, true);
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_VIRTUAL_SUBTRACTION.equals(action)) {
                runWhenEnabledAndReady(new Runnable() {
                    @Override
                    public void run() {
                        float progress = EqualizerDataHelper.getInstance().getVirtualizerValue();
                        progress = Math.max(0.0f, progress - 0.01f);
                        EqualizerDataHelper.getInstance().setVirtualizerValue(progress, true);
                    }
                });
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_MUTE.equals(action)) {
                // Mute is step 0 of the long table. 30, 60, 100, 125, 150, 175 and MAX follow as
                // steps 1 to 7, in that order.
                applyVolumePreset(0, EqualizerUtil.volumeStepsLong);
                // 音量预设不刷新通知
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_30.equals(action)) {
                applyVolumePreset(1, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_60.equals(action)) {
                applyVolumePreset(2, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_100.equals(action)) {
                applyVolumePreset(3, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_125.equals(action)) {
                applyVolumePreset(4, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_150.equals(action)) {
                applyVolumePreset(5, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_160.equals(action)) {
                // Unlike the other presets, this reads step 4 of volumeStepsShort.
                applyVolumePreset(4, EqualizerUtil.volumeStepsShort);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_175.equals(action)) {
                applyVolumePreset(6, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_CHANGE_VOLUME_MAX.equals(action)) {
                applyVolumePreset(7, EqualizerUtil.volumeStepsLong);
                needsNotificationUpdate = false;
            } else if (NotificationConstants.ACTION_STOP_SERVICE.equals(action) || NotificationConstants.ACTION_EXIT.equals(action)) {
                // Releases effect state and exits the app context before stopping; the
                // service-only action below only stops the service.
                EqualizerDataHelper.getInstance().releaseAll();
                AppContext.getInstance().exit();
                shutdown();
                return START_NOT_STICKY;
            } else if ("action_finish_service_only".equals(action)) {
                shutdown();
                return START_NOT_STICKY;
            }
        }

        if (needsNotificationUpdate) {
            long currentTime = SystemClock.elapsedRealtime();
            // Other handled actions and unknown ones both land here. For example, with
            // lastNotificationTime at 3000, toggles at 5000 and 5400 post only once: 5000 - 3000
            // exceeds 1000, but 5400 - 5000 does not.
            if (DeviceUtils.isNotificationEnabled()) {
                if (currentTime - lastNotificationTime > 1000) {
                    sendNotification();
                }
            }
        }
        // START_STICKY asks the system to restart the service after it is killed, redelivering a
        // null intent.
        return START_STICKY;
    }

    protected void shutdown() {
        // Removes the notification and clears running before stopSelf, so sendNotification calls
        // that arrive before onDestroy do nothing.
        stopForeground(true);
        running = false;
        stopSelf();
    }
}
