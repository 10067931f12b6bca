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
    * Despite the name, this sets bass boost strength. The float is forwarded unchanged, with no
    * range check here.
    */
   public static void setVolume(float volume) {
      audio.effects.AudioEffectHelper.getInstance().setBassBoostStrength(volume);
   }

   public static void setEnabled(boolean enable) {
      audio.effects.AudioEffectHelper.getInstance().setBassBoostEnabled(enable);
   }
}
