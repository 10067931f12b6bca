/*
 * Forwards loudness enable, disable, reset and gain calls to the shared effect helper.
 */
package app.audio.control;

public class PlaybackControls {
   public static void disable() {
      audio.effects.AudioEffectHelper.getInstance().setLoudnessEnabled(false);
   }

   public static void reset() {
      audio.effects.AudioEffectHelper.getInstance().resetLoudness();
   }

   public static void setEnabled(boolean enable) {
      audio.effects.AudioEffectHelper.getInstance().setLoudnessEnabled(enable);
   }

   /**
    * The value goes to the helper as the loudness gain, unchanged.
    */
   public static void setStrength(float value) {
      audio.effects.AudioEffectHelper.getInstance().setLoudnessGain(value);
   }
}
