/*
 * Maps equalizer effects to drawable icon ids. A static initializer pairs three icon arrays, by
 * position, with the preset, reverb and extra effect name lists from EqualizerPresets, and stores
 * every pair in one shared name-to-icon map. When a name repeats, the later pair overwrites the
 * earlier one. iconFor reads that map by an effect's key, and resetEffects stores the
 * equalizer-enabled flag as false and then notifies EqualizerDataHelper.
 */
package app.equalizer.effect;

import com.prisario.equalizer.entity.Effect;

import app.equalizer.preset.EqualizerPresets;

import equalizer.helper.AppStateChecker;
import equalizer.helper.EqualizerDataHelper;

import java.util.HashMap;

import music.amplifier.volume.booster.equalizer.R;

/**
 * 效果->对应ICON的关系
 */
public class EffectIconMap {
    /**
     * Index 0 is the fallback icon that iconFor returns for id 0, for non-preset effects and for
     * unknown keys. Because pairing is positional, the order of the other entries must match the
     * order of EqualizerPresets.getEffectNames().
     */
    public static final int[] presetIcons = new int[]{R.drawable.vector_effect_defined, R.drawable.vector_effect_normal, R.drawable.vector_effect_classical, R.drawable.vector_effect_dance, R.drawable.vector_effect_straightness, R.drawable.vector_effect_folk, R.drawable.vector_effect_heavymetal, R.drawable.vector_effect_hiphop, R.drawable.vector_effect_jazz, R.drawable.vector_effect_pop, R.drawable.vector_effect_rock, R.drawable.vector_effect_acoustic, R.drawable.vector_effect_bassboost, R.drawable.vector_effect_trebleboost, R.drawable.vector_effect_vocalboost, R.drawable.vector_effect_headphone, R.drawable.vector_effect_deep, R.drawable.vector_effect_electronic, R.drawable.vector_effect_latin, R.drawable.vector_effect_loud, R.drawable.vector_effect_lounge, R.drawable.vector_effect_piano, R.drawable.vector_effect_rb,};
    public static final int[] roomIcons = new int[]{R.drawable.vector_effect_small_room, R.drawable.vector_effect_middle_room, R.drawable.vector_effect_large_room, R.drawable.vector_effect_middle_hall, R.drawable.vector_effect_large_hall, R.drawable.vector_effect_plate,};
    public static final int[] sceneIcons = new int[]{R.drawable.vector_effect_gather, R.drawable.vector_effect_rap, R.drawable.vector_effect_enhance, R.drawable.vector_effect_acg, R.drawable.vector_effect_slow, R.drawable.vector_effect_flow_bass, R.drawable.vector_effect_electronic_bass, R.drawable.vector_effect_dj, R.drawable.vector_effect_live, R.drawable.vector_effect_vocals, R.drawable.vector_effect_country};
    /**
     * Sized 50 for at most 23 + 6 + 11 = 40 entries.
     */
    public static final HashMap<String, Integer> iconsByName = new HashMap<>(50);

    static {
        String[] keys = EqualizerPresets.getEffectNames();
        // The loop is bounded by the icon count, so each name list needs at least as many entries
        // as its icon array. Extra names get no icon.
        for (int i = 0; i < presetIcons.length; ++i) {
            iconsByName.put(keys[i], presetIcons[i]);
        }

        keys = EqualizerPresets.getReverbNames();
        for (int i = 0; i < roomIcons.length; ++i) {
            iconsByName.put(keys[i], roomIcons[i]);
        }

        keys = EqualizerPresets.getExtraEffectNames();
        for (int i = 0; i < sceneIcons.length; ++i) {
            iconsByName.put(keys[i], sceneIcons[i]);
        }
    }

    /**
     * The checks run in order: id 0 and non-preset effects get presetIcons[0] before any lookup,
     * so a non-preset effect whose key matches a preset name still gets the fallback.
     */
    public static int iconFor(Effect effect) {
        if (effect.getId() == 0) return presetIcons[0];
        
        if(!effect.isPreset()) {
        	return presetIcons[0];
        }

        Integer value = iconsByName.get(effect.getKey());
        if (value != null) {
            return value;
        } else {
            return presetIcons[0];
        }

    }

    /**
     * Does not touch iconsByName or any effect object; it only stores the disabled flag and then
     * notifies EqualizerDataHelper.
     */
    public static void resetEffects() {
        AppStateChecker.setStoredEqualizerEnabled(false);
        EqualizerDataHelper.getInstance().notifyEqualizerStateChanged();
    }
}
