/*
 * Combines the two volume fractions from EqualizerDataHelper into one score made of their
 * percentages.
 */
package app.util2;

import equalizer.helper.EqualizerDataHelper;

public class VolumeFormatter {
  /**
   * The argument is unused. The score is the sum of both values as rounded percentages, forced to
   * 0 when the audio volume rounds to 0. Example: 0.5 and 0.3 give 50 + 30 = 80.
   */
  public static int getDisplayScore(int ignoredAmplificationPercent) {
    int volume = Math.round(EqualizerDataHelper.getInstance().getVolume() * 100.0F);
    int audioVolume = Math.round(EqualizerDataHelper.getInstance().getAudioVolume() * 100.0F);
    return audioVolume == 0 ? 0 : volume + audioVolume;
  }
}
