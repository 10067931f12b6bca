package equalizer.helper;

import com.prisario.equalizer.entity.Effect;

import app.equalizer.preset.EffectDbManager;
import app.util2.AppSettings;

/**
 * The stored equalizer state, kept in the app's "equalizer_preference" store (AppSettings): one key
 * per value, and each getter reads the key its setter writes.
 */
public class AppStateChecker {
    /** 5-band (0) or 10-band (1) back-end type; also what AudioEffectHelper calls its session id. */
    private static final String KEY_EQUALIZER_TYPE = "state_equalizer_type";
    private static final String KEY_EQUALIZER_ENABLED = "state_equalizer_enabled";
    /** The settings switch (ActivitySetting, pref_eq_switch_control): bass and virtualizer stay on. */
    public static final String KEY_EQ_SWITCH_CONTROL = "preference_eq_switch_control";
    private static final String KEY_BASS_BOOST = "state_bass_boost";
    private static final String KEY_PENDING_BASS_BOOST = "state_pending_bass_boost";
    private static final String KEY_VIRTUALIZER = "state_virtualizer";
    private static final String KEY_PENDING_VIRTUALIZER = "state_pending_virtualizer";
    private static final String KEY_VISUALIZER_ENABLED = "state_visualizer_enabled";
    /** Current loudness (amplifier) gain, 0 to 1. */
    private static final String KEY_LOUDNESS = "state_loudness";
    /** Last non-zero loudness gain, restored after a mute. */
    private static final String KEY_LAST_LOUDNESS = "state_last_loudness";
    /** Stream volume (0 to 1) kept before a mute. */
    private static final String KEY_VOLUME_BEFORE_MUTE = "state_volume_before_mute";
    private static final String KEY_PENDING_EFFECT_SAVE = "state_pending_effect_save";
    private static final String KEY_CURRENT_EFFECT = "state_current_effect_";
    private static final String KEY_NOTIFICATION_ACCESS = "state_notification_access";

    /**
     * Every accessor uses this single store, so the keys here must not clash with other keys the
     * app writes to it.
     */
    private static AppSettings store() {
        return AppSettings.getInstance();
    }

    public static int getStoredEqualizerType() {
        // Defaults to 0 (5-band) when never written.
        return store().getInt(KEY_EQUALIZER_TYPE, 0);
    }

    public static void setStoredEqualizerType(int type) {
        store().putInt(KEY_EQUALIZER_TYPE, type);
    }

    /** The back-end type the effects start with (see AudioEffectHelper). */
    public static int getAudioSessionId() {
        // Returns the stored equalizer type (0 or 1) unchanged.
        return getStoredEqualizerType();
    }

    public static boolean isStoredEqualizerEnabled() {
        // Off until first saved.
        return store().getBoolean(KEY_EQUALIZER_ENABLED, false);
    }

    public static void setStoredEqualizerEnabled(boolean enabled) {
        store().putBoolean(KEY_EQUALIZER_ENABLED, enabled);
    }

    /** True when bass boost and virtualizer stay on while the equalizer switch is off. */
    public static boolean isAudioEffectEnabled() {
        // Reads the key PreferenceItemView.KEY_EQ_SWITCH_CONTROL writes; off by default.
        return store().getBoolean(KEY_EQ_SWITCH_CONTROL, false);
    }

    public static float getFallbackBassBoost() {
        return store().getFloat(KEY_BASS_BOOST, 0f);
    }

    public static void setStoredBassBoostValue(float value) {
        store().putFloat(KEY_BASS_BOOST, value);
    }

    /** A legacy value in thousandths, or -1 when there is none. */
    public static int getPendingBassBoost() {
        // -1 marks no legacy value; otherwise 500 stands for 0.5.
        return store().getInt(KEY_PENDING_BASS_BOOST, -1);
    }

    public static void setPendingBassBoostFlag(int value) {
        // Writing -1 clears the legacy value, since the getter treats -1 as none.
        store().putInt(KEY_PENDING_BASS_BOOST, value);
    }

    public static float getStoredVirtualizerValue() {
        return store().getFloat(KEY_VIRTUALIZER, 0f);
    }

    public static void setStoredVirtualizerValue(float value) {
        store().putFloat(KEY_VIRTUALIZER, value);
    }

    /** A legacy value in thousandths, or -1 when there is none. */
    public static int getPendingVirtualizerValue() {
        return store().getInt(KEY_PENDING_VIRTUALIZER, -1);
    }

    public static void setPendingVirtualizerFlag(int value) {
        store().putInt(KEY_PENDING_VIRTUALIZER, value);
    }

    /** The virtualizer is switched on together with the equalizer, or always with the switch. */
    public static boolean isStoredVirtualizerOn() {
        // True when either flag is set; the virtualizer strength is read separately.
        return isStoredEqualizerEnabled() || isAudioEffectEnabled();
    }

    public static boolean isStoredVisualizerEnabled() {
        return store().getBoolean(KEY_VISUALIZER_ENABLED, false);
    }

    public static void setStoredVisualizerEnabled(boolean enabled) {
        store().putBoolean(KEY_VISUALIZER_ENABLED, enabled);
    }

    /** The loudness (amplifier) gain now in use. */
    public static float getStoredVolume() {
        // getStoredVolume reads the loudness gain in use and getStoredLoudness the last non-zero
        // one; pair each with its setter by key, not by name.
        return store().getFloat(KEY_LOUDNESS, 0f);
    }

    public static void setStoredLoudnessEnhancer(float gain) {
        // Writes the gain in use; the last non-zero gain is kept separately through
        // setStoredLoudness.
        store().putFloat(KEY_LOUDNESS, gain);
    }

    /** The last loudness gain that was not 0. */
    public static float getStoredLoudness() {
        return store().getFloat(KEY_LAST_LOUDNESS, 0f);
    }

    public static void setStoredLoudness(float gain) {
        // Stored as given; a zero is not filtered out here.
        store().putFloat(KEY_LAST_LOUDNESS, gain);
    }

    /** The stream volume kept before a mute. */
    public static float getStoredVolumeBeforeMute() {
        // Defaults to 0 when no mute was recorded.
        return store().getFloat(KEY_VOLUME_BEFORE_MUTE, 0f);
    }

    public static void setStoredVolumeBeforeMute(float volume) {
        store().putFloat(KEY_VOLUME_BEFORE_MUTE, volume);
    }

    /** True when the bands of an older version wait to be saved as the user-defined effect. */
    public static boolean hasPendingEffectSave() {
        return store().getBoolean(KEY_PENDING_EFFECT_SAVE, false);
    }

    /** Writes the effect to its table, makes it the current one and clears the pending flag. */
    public static void saveEffect(Effect effect) {
        // The effect is written first, then made current, and only then the pending flag cleared;
        // if the write throws, the flag stays set.
        EffectDbManager.getInstance().update(effect);
        // The effect's type picks which table's current id is set.
        setCurrentEffectId(effect.getType(), effect.getId());
        store().putBoolean(KEY_PENDING_EFFECT_SAVE, false);
    }

    /** Id of the current effect of the 5-band (0) or 10-band (1) table; 1 = user defined. */
    public static int getCurrentEffectId(int type) {
        // The type is appended to the key prefix, so type 1 uses "state_current_effect_1"; the
        // default is id 1, the user-defined effect.
        return store().getInt(KEY_CURRENT_EFFECT + type, 1);
    }

    public static void setCurrentEffectId(int type, int id) {
        store().putInt(KEY_CURRENT_EFFECT + type, id);
    }

    public static void setNotificationAccess(boolean granted) {
        store().putBoolean(KEY_NOTIFICATION_ACCESS, granted);
    }
}
