/*
 * Forwards virtualizer enable, disable and strength calls to the shared effect helper.
 */
package app.audio.control;

public class LevelControls {
   public static void disable() {
      audio.effects.AudioEffectHelper.getInstance().setVirtualizerEnabled(false);
   }

   public static void setEnabled(boolean enable) {
      audio.effects.AudioEffectHelper.getInstance().setVirtualizerEnabled(enable);
   }

   /**
    * The ratio is forwarded unchanged, with no range check here.
    */
   public static void setRatio(float ratio) {
      audio.effects.AudioEffectHelper.getInstance().setVirtualizerStrength(ratio);
   }
}
