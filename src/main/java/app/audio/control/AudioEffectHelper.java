package app.audio.control;

/**
 * Static pass-throughs to the bass boost controls of the shared AudioEffectManager; they hold no
 * state of their own.
 */
public class AudioEffectHelper {
   public static void disable() {
      audio.effects.AudioEffectHelper.getInstance().setBassBoostEnabled(false);
   }

   /**
    * The float is forwarded unchanged, with no range check here.
    */
   public static void setStrength(float strength) {
      audio.effects.AudioEffectHelper.getInstance().setBassBoostStrength(strength);
   }

   public static void setEnabled(boolean enable) {
      audio.effects.AudioEffectHelper.getInstance().setBassBoostEnabled(enable);
   }
}
