package audio.effects;

import android.os.Build;

/**
 * Builds the effect back-end of a type: 0 is the 5-band chain of platform effects, 1 the 10-band
 * back-end on one DynamicsProcessing (API 28 and later; below that the chain is used).
 */
public class AudioEffectFactory {

    public static boolean isEffectSupported(int type) {
        if (type == 1) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
        // Every other type builds the chain, which needs no minimum API.
        return true;
    }

    /**
     * The previous back-end, if any, lends its effect objects to a new chain (see AudioEffectChain).
     */
    public static AudioEffectControl create(int type, AudioEffectControl prev) {
        // Type 1 below API 28 falls through to the chain, so every type still gets a back-end.
        if (type == 1 && isEffectSupported(1)) {
            return new DynamicsAudioEffects();
        }
        return new AudioEffectChain(prev);
    }
}
