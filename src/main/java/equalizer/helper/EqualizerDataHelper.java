/*
 * Central singleton that drives the audio effects, keeps shared state and tells the rest of the
 * app about changes. Setters push a value to the live controls in app.audio.control and, when
 * durable is true, also store it through AppStateChecker and post an EventBus event. Notification,
 * edge, widget and track-info refreshes go through DelayedTaskRunner under string keys.
 * enableAudioEffects sets up the effect session before the effect setters are used, and the two
 * calls that need it start it themselves. releaseAll and shutdown tear it down again. The static
 * flags are shared through the single instance and read by static getters.
 */
package equalizer.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.jalnetor.EdgeLightingWindow;
import app.track.TrackInfo;
import audio.effects.AudioEffectHelper;
import app.audio.control.ConfigFlags;
import app.audio.control.EffectCallbacks;
import app.audio.control.ToggleControls;
import app.audio.control.PlaybackControls;
import app.audio.control.LevelControls;

import com.zenlelor.library.service.EqualizerService;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerReceiver;

import com.zenlelor.library.model.event.BandChangedEvent;
import com.zenlelor.library.model.event.BassChangedEvent;
import com.zenlelor.library.model.event.EqualizerStateEvent;
import com.zenlelor.library.model.event.EqualizerTypeEvent;
import com.zenlelor.library.model.event.MusicInfoEvent;
import com.zenlelor.library.model.event.VirtualizerChangedEvent;
import com.zenlelor.library.model.event.VisualizerStateEvent;
import com.zenlelor.library.model.event.VolumeEvent;

import org.greenrobot.eventbus.EventBus;

import app.feedback.EqualizerUtil;

import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.util.AppContext;
import app.util.BitFlags;
import app.util.DebugConfig;
import app.util.DelayedTaskRunner;
import app.util.DeviceUtils;
import app.util.FloatUtils;
import app.util.ToastUtils;

import app.util.BackgroundExecutor;
import app.util.DelayedTaskRunner;

public class EqualizerDataHelper {
    /**
     * Holds the application context from AppContext, not an activity, so it can be kept for the
     * singleton's whole life.
     */
    private final Context context;
    private static EqualizerDataHelper instance;
    private final EffectStore effectStore;
    /**
     * A single mutable TrackInfo that is updated in place and shared with MusicInfoEvent and
     * getTrackInfo callers. Readers hold this same object and see later changes.
     */
    private final TrackInfo trackInfo;
    /**
     * Set by enableAudioEffects and cleared by releaseAll. Together with audioEffectsActive, it
     * decides whether the effect session must be built again.
     */
    private static boolean initialized;
    /**
     * Is never cleared here, so ensureEffectsLoaded reloads effects at most once per process.
     * Other callers can still reload effects directly.
     */
    private static boolean effectsLoaded;
    private static boolean audioEffectsActive;
    private static boolean visualizerSet;
    /**
     * True once enableAudioEffects has run, and false again after shutdown.
     */
    private static boolean running;

    private EqualizerDataHelper() {
        this.context = AppContext.getInstance().getApplication();
        this.effectStore = new EffectStore();
        this.trackInfo = TrackInfo.createEmpty();
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setVisualizerSet(boolean set) {
        visualizerSet = set;
    }

    private void saveCurrentEffect() {
        // Runs only when a save is pending. The effect is built from the current settings through
        // EffectDialog and stored before enableAudioEffects switches the session type.
        if (AppStateChecker.hasPendingEffectSave()) {
            Effect effect = EffectDialog.createEffect(this.context);
            AppStateChecker.saveEffect(effect);
        }
    }

    public static EqualizerDataHelper getInstance() {
        // Creates the instance lazily. The second null check inside the lock stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (EqualizerDataHelper.class) {
                if (instance == null) {
                    instance = new EqualizerDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Stepping the stream volume is allowed; EqualizerUtil still uses it only on the devices that
     * ignore setStreamVolume.
     */
    public static boolean isStepVolumeEnabled() {
        return true;
    }

    public static boolean isVisualizerSet() {
        return visualizerSet;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void ensureEffectsLoaded() {
        // Effects are loaded only on the first call. Later calls do nothing, even if the effects
        // changed on disk.
        if (!effectsLoaded) {
            this.effectStore.reloadEffects();
            effectsLoaded = true;
        }
    }

    public boolean containsEffectName(String name) {
        return this.effectStore.containsName(name);
    }

    public void notifyBassChanged() {
        if (DebugConfig.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyBassChanged");
        }
        // getBassBoostValue may consume a pending value here and store it. The event carries the
        // converted value.
        EventBus.getDefault().post(BassChangedEvent.of(getBassBoostValue()));
        scheduleNotificationUpdate();
    }

    public void scheduleEdgeUpdate() {
        // Uses the same 150 ms delayed task as the other refresh helpers. Here the edge service is
        // told to refresh its notification.
        DelayedTaskRunner.schedule("updateEdgeNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerEdgeService.startEdge(EqualizerDataHelper.this.context, "action_edge_update_notification", null);
            }
        }, 150L);
    }

    public void notifyEqualizerLanguageStateChanged(boolean reloadEffects) {
        if (DebugConfig.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyEqualizerLanguageStateChanged");
        }
        // Refreshes the widgets at once with the enabled and volume flags. The effect-changed
        // refresh follows 5 seconds later through the task below.
        scheduleWidgetUpdate(true, false, false, true);
        // Each service gets a refresh command only while it reports that it is running.
        if (EqualizerService.isServiceRunning()) {
            scheduleNotificationUpdate();
        }
        if (EqualizerEdgeService.isRunning()) {
            scheduleEdgeUpdate();
        }
        if (reloadEffects) {
            this.effectStore.reloadEffects();
        }

        DelayedTaskRunner.schedule("updateEffectWidget", new Runnable() {
            @Override
            public void run() {
                EqualizerDataHelper.this.scheduleWidgetUpdate(false, true, false, false);
            }
        }, 5000L);
    }

    public void notifyEqualizerStateChanged() {
        if (DebugConfig.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyEqualizerStateChanged");
        }
        // Posts the shared EqualizerStateEvent instance with state 1, then refreshes the widgets
        // with only the enabled flag and refreshes the notification.
        EventBus.getDefault().post(EqualizerStateEvent.getInstance().withState(1));
        updateWidgets(true, false, false);
        scheduleNotificationUpdate();
    }

    public void scheduleNotificationUpdate() {
        DelayedTaskRunner.schedule("updateNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerService.startServiceCommand(EqualizerDataHelper.this.context, "action_update_notification", null);
            }
        }, 150L);
    }

    public void notifyTrackInfoChanged(final TrackInfo info) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "notifyTrackInfoChanged :" + info);
        }
        // TrackInfo is only read and changed on the main thread. From any other thread, the same
        // call is posted again through DelayedTaskRunner.
        if (BackgroundExecutor.isMainThread()) {
            // Cancels a pending "Unknown" reset from resetTrackInfo, so it can't overwrite the
            // info that just arrived.
            DelayedTaskRunner.cancel("resetTrackInfo");
            // Equal info only refreshes the timestamp, and no event is posted.
            if (this.trackInfo.equals(info)) {
                this.trackInfo.setHappenedTime(info.getHappenedTime());
            } else {
                if (!info.isValid()) {
                    // If both the new and the current info are invalid, the new one is copied
                    // quietly without an event.
                    if (!this.trackInfo.isValid()) {
                        this.trackInfo.copyFrom(info);
                        return;
                    } else if (info.getFrom() != this.trackInfo.getFrom() && Math.abs(this.trackInfo.getHappenedTime() - info.getHappenedTime()) < 300000L) {
                        // An invalid update from another source shortly after a valid one is ignored
                        return;
                    }
                }
                this.trackInfo.copyFrom(info);
                EventBus.getDefault().post(new MusicInfoEvent(this.trackInfo));
            }
        } else {
            DelayedTaskRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    EqualizerDataHelper.this.notifyTrackInfoChanged(info);
                }
            });
        }
    }

    public void notifyVirtualizerChanged() {
        if (DebugConfig.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyVirtualizerChanged");
        }
        EventBus.getDefault().post(VirtualizerChangedEvent.of(getVirtualizerValue()));
        scheduleNotificationUpdate();
    }

    public void notifyVisualizerStateChanged() {
        if (DebugConfig.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyVisualizerStateChanged");
        }
        EventBus.getDefault().post(VisualizerStateEvent.of(isVisualizerEnabled()));
    }

    public void notifyVolumeChanged(int streamType) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "notifyVolumeChanged 1");
        }
        // Reads the current progress and stored volume back, rather than taking them from the
        // caller.
        notifyVolumeValues(streamType, getAudioVolume(), getVolume());
    }

    public void notifyVolumeValues(int streamType, float audioVolume, float volume) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "notifyVolumeChanged 2");
        }
        EventBus.getDefault().post(VolumeEvent.of(audioVolume, volume, streamType));
        scheduleNotificationUpdate();
        // Only the volume flag is set, which gives task key "updateWidget8".
        scheduleWidgetUpdate(false, false, false, true);
    }

    public void updateWidgets(boolean isEnabledChanged, boolean isEffectChanged, boolean isVisualizerChanged) {
        scheduleWidgetUpdate(isEnabledChanged, isEffectChanged, isVisualizerChanged, false);
    }

    /**
     * The volume flag only changes the task key, not the broadcast extras. Example: enabled plus
     * volume gives 1 + 8 = 9, so the key is "updateWidget9".
     */
    public void scheduleWidgetUpdate(final boolean isEnabledChanged, final boolean isEffectChanged, final boolean isVisualizerChanged, final boolean isVolumeChanged) {
        // Each combination of flags gets its own task key
        String key = "updateWidget" + ((isEnabledChanged ? 1 : 0) + (isEffectChanged ? 2 : 0) + (isVisualizerChanged ? 4 : 0) + (isVolumeChanged ? 8 : 0));
        DelayedTaskRunner.schedule(key, new Runnable() {
            @Override
            public void run() {
                try {
                    // The widget update is broadcast only inside this app's package. A failure is
                    // logged and not thrown.
                    Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                    intent.setPackage(EqualizerDataHelper.this.context.getPackageName());
                    intent.setFlags(32);
                    intent.putExtra("enable_changed", isEnabledChanged);
                    intent.putExtra("effect_changed", isEffectChanged);
                    intent.putExtra("visualizer_changed", isVisualizerChanged);
                    EqualizerDataHelper.this.context.sendBroadcast(intent);
                } catch (Exception e) {
                    DebugConfig.logError("EqualizerDataHelper", e);
                }
            }
        }, 150L);
    }

    public void releaseAll() {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "releaseAll");
        }
        // Tears down only once. Clearing initialized makes the next enableAudioEffects build the
        // session again, even though audioEffectsActive stays true.
        if (initialized) {
            ConfigFlags.resetBands();
            LevelControls.disable();
            app.audio.control.AudioEffectHelper.disable();
            ToggleControls.disable();
            EffectCallbacks.stopVisualizer();
            PlaybackControls.disable();
            AudioEffectHelper.reset();
            DelayedTaskRunner.cancel("updateWidget");
            initialized = false;
        }
    }

    public void removeEqualizer(Effect effect) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "removeEqualizer:" + effect.getName());
        }
        this.effectStore.removeEffect(effect);
        ToastUtils.showShort(this.context, R.string.zenlelor_edit_delete_success);
    }

    public void removeEffectItem(EffectCallbacks.EffectListener listener) {
        EffectCallbacks.removeFftListener(listener);
    }

    public void renameEqualizer(Effect effect) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "renameEqualizer:" + effect.getName());
        }
        this.effectStore.renameEffect(effect);
        ToastUtils.showShort(this.context, R.string.zenlelor_edit_rename_success);
    }

    public void resetTrackInfo() {
        // After 1200 ms, title and artist become "Unknown". notifyTrackInfoChanged cancels this
        // task if new info arrives first.
        DelayedTaskRunner.schedule("resetTrackInfo", new Runnable() {
            @Override
            public void run() {
                EqualizerDataHelper.this.trackInfo.setTitle("Unknown");
                EqualizerDataHelper.this.trackInfo.setArtist("Unknown");
                EventBus.getDefault().post(new MusicInfoEvent(EqualizerDataHelper.this.trackInfo));
            }
        }, 1200L);
    }

    public void setAudioEffectEnabled(boolean enabled, boolean durable) {
        // Makes sure the effect session exists before any control is switched.
        if (!audioEffectsActive) {
            enableAudioEffects();
        }
        if (DebugConfig.DEBUG) {
            DebugConfig.log("EqualizerDataHelper", "setAudioEffectEnabled:" + enabled);
        }
        ConfigFlags.setEqualizerEnabled(enabled);
        ToggleControls.setEnabled(enabled);
        // When AppStateChecker reports audio effects as enabled, the controls that take the
        // bass-boost strength and the virtualizer ratio stay on whatever is passed in.
        if (!AppStateChecker.isAudioEffectEnabled()) {
            app.audio.control.AudioEffectHelper.setEnabled(enabled);
            LevelControls.setEnabled(enabled);
        } else {
            app.audio.control.AudioEffectHelper.setEnabled(true);
            LevelControls.setEnabled(true);
        }
        // Resets the loudness control on every call, whether or not durable is set.
        PlaybackControls.reset();
        // Non-durable calls only change the live effects. Durable calls also store the state and
        // post EqualizerStateEvent.
        if (durable) {
            AppStateChecker.setStoredEqualizerEnabled(enabled);
            notifyEqualizerStateChanged();
        }
    }

    public void setAudioVolumeProgress(float progress, int streamType) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setAudioVolumeProgress:" + progress);
        }
        EqualizerUtil.setVolumeProgress(progress, streamType);
        // Records when the volume was last set, for EqualizerUtil to read.
        EqualizerUtil.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        // Reports the requested progress rather than reading it back from the stream.
        notifyVolumeValues(streamType, progress, getVolume());
    }

    /**
     * Same as setAudioVolumeProgress, except that the event and refreshes are sent only when
     * notify is true.
     */
    public void setAudioVolumeProgressConditional(float progress, int streamType, boolean notify) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setAudioVolumeProgress:" + progress);
        }
        EqualizerUtil.setVolumeProgress(progress, streamType);
        EqualizerUtil.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        if (notify) {
            notifyVolumeValues(streamType, progress, getVolume());
        }
    }

    public void setBassBoost(float value, boolean durable) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setBassBoost:" + value);
        }
        // The live strength changes at once. Only durable calls store it and post
        // BassChangedEvent.
        app.audio.control.AudioEffectHelper.setStrength(value);
        if (durable) {
            AppStateChecker.setStoredBassBoostValue(value);
            notifyBassChanged();
        }
    }

    public void setEqualizerBand(int bandIndex, int value) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setEqualizer band:" + bandIndex + " value:" + value);
        }
        // Passes the band change to the effect store. No event or refresh is sent from here.
        this.effectStore.setBandLevel(bandIndex, value);
    }

    public void setEqualizer(Effect effect) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setEqualizer:" + effect.getName());
        }
        // Applies the effect through the store with a second argument of 0.
        this.effectStore.applyEffect(effect, 0);
    }

    public void setEqualizerType(int type) {
        // Before the session exists, this starts it through enableAudioEffects, which itself calls
        // back here with ConfigFlags.getCurrentPreset(). It then returns without switching to the
        // given type.
        if (!audioEffectsActive) {
            enableAudioEffects();
            return;
        }
        AudioEffectHelper.Result result = AudioEffectHelper.getInstance().switchSession(type);
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setEqualizerType equalizerType:" + type + " result:" + result);
        }
        // Stores and announces the type only when the switch was not the session's first setup.
        if (!result.isFirstInit) {
            EventBus.getDefault().post(new EqualizerTypeEvent(type));
            AppStateChecker.setStoredEqualizerType(type);
        }
        boolean enabled = isEqualizerEnabled();
        boolean effectEnabled = AppStateChecker.isAudioEffectEnabled();
        // Bits in changedFlags mark which effects were recreated by the session switch: 16
        // reverb, 8 loudness enhancer, 2 bass boost, 4 virtualizer, 1 equalizer (bands reloaded). Only
        // recreated effects get their stored settings reapplied.
        if (BitFlags.has(result.changedFlags, 16)) {
            ToggleControls.setEnabled(enabled);
            ToggleControls.setMode(getEqualizerTypeIndex());
        }
        // Baseline values that stay in place unless bits 2 or 4 below reapply the stored
        // bass-boost and virtualizer settings.
        app.audio.control.AudioEffectHelper.setEnabled(true);
        app.audio.control.AudioEffectHelper.setStrength(0.1f);
        LevelControls.setEnabled(true);
        LevelControls.setRatio(0.1f);
        if (BitFlags.has(result.changedFlags, 8)) {
            PlaybackControls.setEnabled(true);
            PlaybackControls.setStrength(getVolume());
        }
        if (BitFlags.has(result.changedFlags, 2)) {
            // The control is enabled when either the stored equalizer state or AppStateChecker's
            // audio-effect flag is on.
            app.audio.control.AudioEffectHelper.setEnabled(enabled || effectEnabled);
            app.audio.control.AudioEffectHelper.setStrength(getBassBoostValue());
        }
        if (BitFlags.has(result.changedFlags, 4)) {
            LevelControls.setEnabled(enabled || effectEnabled);
            LevelControls.setRatio(getVirtualizerValue());
        }
        if (BitFlags.has(result.changedFlags, 1)) {
            ConfigFlags.setEqualizerEnabled(enabled);
            // Reloading the effects puts the current band levels back on the new equalizer.
            this.effectStore.reloadEffects();
        }
    }

    public void addEqualizer(Effect effect) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "addEqualizer:" + effect.getName());
        }
        this.effectStore.addEffect(effect);
        ToastUtils.showShort(this.context, R.string.zenlelor_save_success);
    }

    public void setAudioEffectsActive(boolean active) {
        audioEffectsActive = active;
    }

    public void addEffectItem(EffectCallbacks.EffectListener listener) {
        EffectCallbacks.addFftListener(listener);
    }

    public void setVolumeBeforeMute(float level) {
        AppStateChecker.setStoredVolumeBeforeMute(level);
    }

    public void adjustVolume(boolean isClockwise, final int streamType) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "adjustVolume:" + isClockwise);
        }
        // The volume is read back and announced 100 ms later through notifyVolumeChanged, not
        // computed here.
        EqualizerUtil.adjustVolume(isClockwise);
        EqualizerUtil.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        DelayedTaskRunner.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EqualizerDataHelper.this.notifyVolumeChanged(streamType);
            }
        }, 100L);
    }

    public void setLoudnessWithVolume(float level, int streamType) {
        // Sets the stream to 0 and stores the given level as the volume before mute, for later
        // reading through getVolumeBeforeMute.
        setAudioVolumeProgress(0.0f, streamType);
        setVolumeBeforeMute(level);
    }

    public void setLoudnessGain(float gain) {
        AppStateChecker.setStoredLoudness(gain);
    }

    public void shutdown() {
        // Releases the effects first, then the app context. The application reference is fetched
        // again below for each service command.
        getInstance().releaseAll();
        AppContext.getInstance().release();
        running = false;
        EdgeLightingWindow.getInstance().removeWindowView();

        if (EqualizerService.isServiceRunning()) {
            Application app = AppContext.getInstance().getApplication();
            // The stop command is sent only if the service is running and an application reference
            // is still available.
            if(app != null) {
                EqualizerService.startServiceCommand(app, "action_finish_service_only", null);
            }
        }

        if (EqualizerEdgeService.isRunning()) {
            Application app = AppContext.getInstance().getApplication();
            if(app != null) {
                EqualizerEdgeService.startEdge(app, "action_edge_stop", null);
            }
        }
    }

    public void setLoudnessEnhancerVolume(float gainTemp, int streamType) {
        // Sets the live and stored loudness-enhancer gain to 0 and schedules a volume notice. It
        // then stores gainTemp as the loudness value, which getStoredLoudness returns.
        setLoudnessEnhancer(0.0f, true, streamType);
        setLoudnessGain(gainTemp);
    }

    public void setLoudnessEnhancer(float gain, boolean notify, int streamType) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setLoudnessEnhancer 1 :" + gain);
        }
        // notify controls both storing and notifying. So a non-notifying call only changes the
        // live gain.
        applyLoudnessEnhancer(gain, notify, notify, streamType);
    }

    public void applyLoudnessEnhancer(float gain, boolean durable, boolean notify, final int streamType) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setLoudnessEnhancer 2 :" + gain);
        }
        PlaybackControls.setStrength(gain);
        if (durable) {
            AppStateChecker.setStoredLoudnessEnhancer(gain);
            // The last non-zero gain is kept separately
            if (!FloatUtils.isFloatEqual(gain, 0.0f)) {
                AppStateChecker.setStoredLoudness(gain);
            }
        }
        if (notify) {
            // The volume notice is delayed by 100 ms and reads fresh values through
            // notifyVolumeChanged.
            DelayedTaskRunner.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EqualizerDataHelper.this.notifyVolumeChanged(streamType);
                }
            }, 100L);
        }
    }

    public boolean isEqualizerEnabled() {
        return AppStateChecker.isStoredEqualizerEnabled();
    }

    public void setNextEqualizer(boolean isPrevious) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setNextEqualizer isPrevious:" + isPrevious);
        }
        if (isPrevious) {
            // Moves through the effect store's list. Wrap-around and events are handled there.
            this.effectStore.previousEffect();
        } else {
            this.effectStore.nextEffect();
        }
    }

    public float getAudioVolume() {
        return EqualizerUtil.getVolumeProgress();
    }

    public void setVirtualizerValue(float value, boolean durable) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setVirtualizerValue:" + value);
        }
        LevelControls.setRatio(value);
        if (durable) {
            AppStateChecker.setStoredVirtualizerValue(value);
            notifyVirtualizerChanged();
        }
    }

    public float getBassBoostValue() {
        // A pending value in thousandths is converted and stored once
        float pending = AppStateChecker.getPendingBassBoost();
        if (pending >= 0) {
            AppStateChecker.setPendingBassBoostFlag(-1);
            float value = pending / 1000.0f;
            AppStateChecker.setStoredBassBoostValue(value);
            return value;
        }
        return AppStateChecker.getFallbackBassBoost();
    }

    public void setVisualizerEnable(boolean enabled, boolean durable) {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "setVisualizerEnable:" + enabled);
        }
        boolean vEnabled = isVirtualizerOn();
        float vValue = getVirtualizerValue();
        boolean needsCycle = false;
        // A cycle is needed only when the visualizer is being turned off durably, on API 34 or
        // higher, with preset 0, and with the virtualizer off or at 0.
        if (!enabled && durable && DeviceUtils.isSdkAtLeast(34) && ConfigFlags.getCurrentPreset() == 0 && (vValue == 0.0f || !vEnabled)) {
            needsCycle = true;
        }
        // The virtualizer is briefly switched on while the visualizer is turned off, then restored
        if (needsCycle) {
            if (!vEnabled) {
                LevelControls.setEnabled(true);
            }
            LevelControls.setRatio(0.01f);
        }
        final boolean finalNeedsCycle = needsCycle;
        // Starts or stops the visualizer right away. The virtualizer is restored after it, by the
        // 500 ms task.
        EffectCallbacks.setRunning(enabled);
        if (finalNeedsCycle) {
            DelayedTaskRunner.schedule("resetVirtualizer", new Runnable() {
                @Override
                public void run() {
                    if (!vEnabled) {
                        LevelControls.setEnabled(vEnabled);
                    } else {
                        LevelControls.setRatio(vValue);
                    }
                }
            }, 500L);
        }
        if (durable) {
            AppStateChecker.setStoredVisualizerEnabled(enabled);
            notifyVisualizerStateChanged();
        }
    }

    public Effect getCurrentEffect() {
        return this.effectStore.getCurrentEffect();
    }

    public void stopOtherEqualizers() {
        // Each broadcast has its own try, so a failure sending the first one still lets the second
        // go out.
        try {
            Intent intent1 = new Intent();
            intent1.setAction("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
            intent1.putExtra("key_package_name", this.context.getPackageName());
            this.context.sendBroadcast(intent1);
        } catch (Exception e) {
            DebugConfig.logError("EqualizerDataHelper", e);
        }

        try {
            Intent intent2 = new Intent();
            intent2.setAction("com.kuxun.equalizer.or.musicplayer.close.eq.service");
            this.context.sendBroadcast(intent2);
        } catch (Exception e) {
            DebugConfig.logError("EqualizerDataHelper", e);
        }

        // Registers the receiver only after both broadcasts have been sent.
        EqualizerReceiver.register();
    }

    public List<Effect> getEffects() {
        return this.effectStore.getEffectList();
    }

    public void tryEnableVisualizer() {
        if (DebugConfig.DEBUG) {
            Log.e("EqualizerDataHelper", "tryEnableVisualizer");
        }
        // Restarts the visualizer only if its stored state is enabled. Otherwise nothing happens.
        if (isVisualizerEnabled()) {
            EffectCallbacks.restartVisualizer();
        }
    }

    public float getVolumeBeforeMute() {
        return AppStateChecker.getStoredVolumeBeforeMute();
    }

    public void setEffects(List<Effect> effects) {
        this.effectStore.setEffectList(effects);
    }

    public float getStoredLoudness() {
        return AppStateChecker.getStoredLoudness();
    }

    public float getVolume() {
        return AppStateChecker.getStoredVolume();
    }

    public int getEqualizerTypeIndex() {
        return AppStateChecker.getStoredEqualizerType();
    }

    public TrackInfo getTrackInfo() {
        return this.trackInfo;
    }

    public boolean isVirtualizerOn() {
        return AppStateChecker.isStoredVirtualizerOn();
    }

    public float getVirtualizerValue() {
        // A pending value in thousandths is converted and stored once
        float pending = AppStateChecker.getPendingVirtualizerValue();
        // Same one-time conversion as getBassBoostValue. Example: pending 250 becomes 0.25, is
        // stored, and the flag is cleared to -1.
        if (pending >= 0) {
            AppStateChecker.setPendingVirtualizerFlag(-1);
            float value = pending / 1000.0f;
            AppStateChecker.setStoredVirtualizerValue(value);
            return value;
        }
        return AppStateChecker.getStoredVirtualizerValue();
    }

    public boolean isVisualizerEnabled() {
        return AppStateChecker.isStoredVisualizerEnabled();
    }

    public BandChangedEvent getVisualizerState() {
        return EffectCallbacks.getAnalyzer();
    }

    public boolean isAudioEffectsActive() {
        return audioEffectsActive;
    }

    public void enableAudioEffects() {
        // Both flags are set before setEqualizerType runs. setEqualizerType calls back here while
        // audioEffectsActive is false, so setting them first stops an endless loop.
        if (!initialized || !audioEffectsActive) {
            initialized = true;
            audioEffectsActive = true;
            saveCurrentEffect();
            setEqualizerType(ConfigFlags.getCurrentPreset());
            // Applies the stored visualizer state without storing it again or posting an event.
            setVisualizerEnable(isVisualizerEnabled(), false);
            scheduleNotificationUpdate();
        }
        // Marks the helper as running even when setup was skipped because it had already been
        // done.
        running = true;
    }
}
