/*
 * Maps equalizer band numbers and levels between the shared effect helper and display or slider
 * values, and passes equalizer calls straight through to that helper. Level conversion treats a
 * slider value in 0..1 as a level in -1500..1500.
 */
package app.audio.control;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ConfigFlags {
   public static String formatFrequency(int band) {
      int frequency = audio.effects.AudioEffectHelper.getInstance().getBandFreq(band);
      if (frequency < 1000) {
         return frequency + "HZ";
      } else {
         // The tenths digit is used for 1000 or more: 1500 gives 5 and so "1.5KHZ", 2000 gives 0
         // and so "2KHZ", and 999 gives "999HZ".
         int tenths = frequency % 1000 / 100;
         return tenths != 0 ? frequency / 1000 + "." + tenths + "KHZ" : frequency / 1000 + "KHZ";
      }
   }

   public static int getBandCount() {
      return audio.effects.AudioEffectHelper.getInstance().getNumBands();
   }

   public static int getBandLevel(int band) {
      return audio.effects.AudioEffectHelper.getInstance().getBandLevel(band);
   }

   public static int getCurrentPreset() {
      return audio.effects.AudioEffectHelper.getInstance().getSessionId();
   }

   /**
    * This is the linear map from 0..1 to -1500..1500: 0 gives -1500, 0.5 gives 0 and 1 gives 1500.
    * The cast truncates toward zero.
    */
   public static int toBandLevel(float value) {
      return (int)((value * 2.0F - 1.0F) * 1500.0F);
   }

   public static void resetBands() {
      audio.effects.AudioEffectHelper.getInstance().setEqualizerEnabled(false);
   }

   public static void setBandLevel(int band, int level) {
      audio.effects.AudioEffectHelper.getInstance().setBandLevel(band, level);
   }

   public static void setBandLevels(int[] levels) {
      audio.effects.AudioEffectHelper.getInstance().setBandLevels(levels);
   }

   public static void setEqualizerEnabled(boolean enable) {
      audio.effects.AudioEffectHelper.getInstance().setEqualizerEnabled(enable);
   }

   /**
    * This is the inverse of toBandLevel: -1500 gives 0, 0 gives 0.5 and 1500 gives 1.
    */
   public static float toNormalized(int level) {
      return (level + 1500) / 2.0F / 1500.0F;
   }
}
