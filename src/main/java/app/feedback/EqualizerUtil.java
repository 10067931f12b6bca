/*
 * Controls the music stream volume through AudioManager, converting between a 0–1 progress
 * fraction and the device's integer volume index. setVolumeProgress stores the requested fraction
 * in defaultVolume. getVolumeProgress returns that stored fraction while a change is running,
 * while the brand locks volume, or when the device index still equals the one derived from it, so
 * the UI reads back the exact value instead of a rounded ratio. The two step tables pair a
 * progress percentage with a second percentage, and findStepIndex and getStepValues convert in
 * both directions.
 */
package app.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import app.util.DebugConfig;
import app.util.DeviceBrand;
import app.util.DeviceUtils;
import app.util.AppContext;
import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.RequestCodeGenerator;

public class EqualizerUtil {

    /**
     * Each row is {progress %, volume %}; a row index is what findStepIndex returns and what
     * getStepValues takes.
     */
    public static final int[][] volumeStepsShort = {
            {0, 0},
            {60, 0},
            {100, 0},
            {100, 30},
            {100, 60},
            {100, 100},
    };

    public static final int[][] volumeStepsLong = {
            {0, 0},
            {30, 0},
            {60, 0},
            {100, 0},
            {100, 25},
            {100, 50},
            {100, 75},
            {100, 100},
    };

    private static float defaultVolume = 0.3f;
    public static boolean adjusting;

    /**
     * Moves the music stream one step up or down. Failures are logged and not rethrown.
     */
    public static void adjustVolume(final boolean up) {
        try {
            AudioManager audioManager = getAudioManager();
            audioManager.adjustSuggestedStreamVolume(up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.STREAM_MUSIC, 1024);
        } catch (Exception e) {
            DebugConfig.logError("AudioHelper", e);
        }
    }

    /**
     * Both inputs are truncated to whole percents. With volumeStepsShort, progress 1.0 and volume
     * 0.6 give 100 and 60, which is row 4. A value just under a row's percent truncates one lower
     * and yields -1. Progress 0 always maps to row 0, whatever the volume.
     */
    public static int findStepIndex(final float progress, final float volume, final int[][] steps) {
        int pv = (int) (progress * 100);
        int av = (int) (volume * 100);
        if (pv==0) {
            return 0;
        }
        for (int i = 0; i < steps.length; i++) {
            if (pv == steps[i][0] && av == steps[i][1]) {
                return i;
            }
        }
        return -1;
    }

    private static AudioManager audioManager;

    /**
     * Double-checked locking fetches the AudioManager service once and reuses it.
     */
    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            synchronized (EqualizerUtil.class) {
                if (audioManager == null) {
                    audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager;
    }

    /**
     * With max 15 and defaultVolume 0.3, (int)(0.3*15) is 4. If the device index is 4 the method
     * returns 0.3 rather than 4/15≈0.267. If reading fails it returns 0.
     */
    public static float getVolumeProgress() {
        if (DeviceBrand.isVolumeLocked() || adjusting) {
            return defaultVolume;
        }
        try {
            int max = getMaxVolume();
            int current = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            if ((int) (defaultVolume * max) == current) {
                return defaultVolume;
            } else {
                return (float) current / max;
            }
        } catch (Exception e) {
            DebugConfig.logError("AudioHelper", e);
        }
        return 0;
    }

    /**
     * 0 means unknown. A failed query or a reported 0 falls back to 15, so callers never get 0 as
     * the divisor.
     */
    public static int getMaxVolume() {
        if (cachedMaxVolume == 0) {
            try {
                cachedMaxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                DebugConfig.logError("AudioHelper", e);
            }
        }
        if (cachedMaxVolume == 0) {
            cachedMaxVolume = 15;
        }

        return cachedMaxVolume;
    }

    private static int cachedMaxVolume;

    /**
     * Turns a row's percentages back into fractions; index 2 of volumeStepsLong gives {0.6, 0}. An
     * index outside the table throws ArrayIndexOutOfBoundsException.
     */
    public static float[] getStepValues(final int index, final int[][] steps) {
        int[] item = steps[index];
        float p = item[0] / 100f;
        float v = item[1] / 100f;
        return new float[]{p, v};
    }

    public static boolean isMusicPlaying() {
        try {
            // Any exception is logged and reported as not playing.
            return getAudioManager().isMusicActive();
        } catch (Exception e) {
            DebugConfig.logError("AudioHelper", e);
        }
        return false;
    }

    /**
     * volatile so other threads see the time of the latest setVolumeProgress.
     */
    public static volatile long lastVolumeChangeTime;

    /**
     * Sets adjusting while it works so getVolumeProgress returns the requested fraction and not
     * the device's index mid-change.
     */
    public static void setVolumeProgress(final float progress, final int flags) {
        defaultVolume = progress;
        if (!adjusting) {
            adjusting = true;
        }
        int maxVolume = getMaxVolume();
        // Truncated index: progress 0.5 with max 15 gives 7.
        int targetIndex = (int) (progress * maxVolume);
        DebugConfig.logDebug("AudioHelper", "setAudioVolumeProgress: " + targetIndex + "," + maxVolume);
        // On Vivo devices whose model matches "V2180GA", a target of 0 becomes -1.
        if (targetIndex == 0 && DeviceBrand.isVivo()) {
            if (RequestCodeGenerator.matchesModel("V2180GA")) {
                targetIndex = -1;
            }
        }
        // Some devices ignore setStreamVolume, so step towards the target index instead
        if ((EqualizerDataHelper.isStepVolumeEnabled()) && DeviceUtils.shouldStepVolume() && (DeviceBrand.containsManufacturer("iqoo") || DeviceBrand.containsManufacturer("realme") || DeviceBrand.isVivo() || DeviceBrand.needsStepVolume())) {
            // Steps one notch at a time, rereading the index after each step. The loop stops at
            // the target or after maxVolume steps, so a device that ignores adjustments cannot
            // keep it looping.
            int currentIndex = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentIndex != targetIndex) {
                int count = 0;
                do {
                    DebugConfig.logInfo("AudioHelper", "[setAudioVolumeProgress] currentIndex: " + currentIndex + " targetIndex: " + targetIndex + " count: " + count);

                    getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, currentIndex < targetIndex ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 1024);
                    currentIndex = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                    count++;
                } while (currentIndex != targetIndex && count < maxVolume);
            }
        } else {
            // Other devices set the index directly in one call.
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, targetIndex, 1024);
        }
        lastVolumeChangeTime = SystemClock.elapsedRealtime();
        adjusting = false;

    }
}
