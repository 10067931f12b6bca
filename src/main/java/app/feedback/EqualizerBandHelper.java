/*
 * Plays a short one-shot vibration as feedback, with an on-time set by a level: 0 turns it off, 1
 * gives 100 ms and higher levels give 300 ms. The singleton reads the starting level from
 * AppSettings, and the Vibrator service is fetched lazily from the app context.
 */
package app.feedback;

import android.content.Context;
import android.os.Vibrator;

import app.util.AppContext;

import app.util2.AppSettings;

public class EqualizerBandHelper {

    private static EqualizerBandHelper instance;

    public static EqualizerBandHelper getInstance() {
        if (instance == null) {
            instance = new EqualizerBandHelper();
        }
        return instance;
    }

    private boolean enabled;
    private Vibrator vibrator;
    /**
     * Android pattern of {delay, on} in milliseconds. Index 1 is rewritten by the constructor and
     * by setVibrationLevel, and the static array is shared by every use.
     */
    private static final long[] vibrationPattern = new long[]{0, 50};
    /**
     * A separate array, so previewing a level does not change the pattern that vibrate() plays.
     */
    private static final long[] vibrationPatternCopy = new long[]{0, 50};

    private Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) AppContext.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    private EqualizerBandHelper() {
        int val = AppSettings.getInstance().getVibrationSetting();
        enabled = val > 0;
        vibrationPattern[1] = val == 0 ? 0 : (val == 1 ? 100 : 300);
    }

    public void setVibrationLevel(final int level) {
        enabled = level > 0;
        vibrationPattern[1] = level == 0 ? 0 : (level == 1 ? 100 : 300);
    }

    public void vibrate() {
        if (enabled) {
            Vibrator vibrator = getVibrator();
            if (vibrator != null && vibrator.hasVibrator()) {
                // Repeat index -1 plays the pattern once.
                vibrator.vibrate(vibrationPattern, -1);
            }
        }
    }

    public void previewVibration(final int level) {
        Vibrator vibrator = getVibrator();
        // Preview ignores the enabled flag, so a level can be felt before it is saved; level 0 or
        // below plays nothing.
        if (level > 0 && (vibrator != null) && vibrator.hasVibrator()) {
            vibrationPatternCopy[1] = level == 1 ? 100 : 300;
            vibrator.vibrate(vibrationPatternCopy, -1);
        }
    }
}
