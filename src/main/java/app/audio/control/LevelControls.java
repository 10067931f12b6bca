package app.audio.control;

/**
 * Static pass-throughs to the virtualizer controls of the shared AudioEffectManager.
 */
public class LevelControls {
   public static void disable() {
      effects.AudioEffectManager.getInstance().setVirtualizerEnabled(false);
   }

   public static void setEnabled(boolean enable) {
      effects.AudioEffectManager.getInstance().setVirtualizerEnabled(enable);
   }

   /**
    * The ratio is forwarded as virtualizer strength without scaling or clamping.
    */
   public static void setRatio(float ratio) {
      effects.AudioEffectManager.getInstance().setVirtualizerStrength(ratio);
   }
}
