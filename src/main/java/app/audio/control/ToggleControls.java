/*
 * Forwards reverb enable, disable and preset calls to the shared effect helper.
 */
package app.audio.control;

public class ToggleControls {
   public static void disable() {
      audio.effects.AudioEffectHelper.getInstance().setReverbEnabled(false);
   }

   public static void setEnabled(boolean enable) {
      audio.effects.AudioEffectHelper.getInstance().setReverbEnabled(enable);
   }

   /**
    * The mode goes to the helper unchanged, as the reverb preset.
    */
   public static void setMode(int mode) {
      audio.effects.AudioEffectHelper.getInstance().setReverbPreset(mode);
   }
}
