package equalizer.helper;

import android.content.Context;

import com.prisario.equalizer.entity.Effect;

import app.util2.AppSettings;

/**
 * Builds the user-defined effect from the band levels an older version kept in its preferences
 * ("effect_band_0" ... "effect_band_9", millibels), so that they can be saved into the table.
 */
public class EffectDialog {
    private static final String KEY_BAND = "effect_band_";

    public static Effect createEffect(Context context) {
        Effect effect = new Effect();
        // Id 1 is the user-defined effect that EffectStore writes band moves to.
        effect.setId(1);
        effect.setPreset(true);
        effect.setName("zenlelor_effect_user_defined");
        effect.setKey("zenlelor_effect_user_defined");
        effect.setType(AppStateChecker.getStoredEqualizerType());
        // Ten bands are read whatever the type; a band missing from the preferences reads as 0, a
        // flat level.
        for (int i = 0; i < 10; i++) {
            effect.setBandLevel(i, AppSettings.getInstance().getInt(KEY_BAND + i, 0));
        }
        return effect;
    }
}
