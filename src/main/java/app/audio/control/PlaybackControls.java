package app.audio.control;

/**
 * Static pass-throughs to the loudness controls of the shared AudioEffectManager.
 */
public class PlaybackControls {
   public static void disable() {
      effects.AudioEffectManager.getInstance().setLoudnessEnabled(false);
   }

   /**
    * Unlike disable(), this calls the manager's loudness reset rather than only switching the
    * effect off.
    */
   public static void reset() {
      effects.AudioEffectManager.getInstance().resetLoudness();
   }

   public static void setEnabled(boolean enable) {
      effects.AudioEffectManager.getInstance().setLoudnessEnabled(enable);
   }

   /**
    * The float goes straight to setLoudnessGain, with no scaling or clamping here.
    */
   public static void setStrength(float value) {
      effects.AudioEffectManager.getInstance().setLoudnessGain(value);
   }
}
