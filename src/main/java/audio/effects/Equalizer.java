/*
 * Keeps up to ten band levels in millibels apart from the platform equalizer, and pushes them to
 * it when it is created and whenever a level changes. create builds the platform effect and takes
 * its band count and centre frequencies, capped at ten. It then enables the effect, applies the
 * stored levels and attaches the status listener, and releases the effect again on any failure.
 * Until a platform equalizer has reported its bands, the five default frequencies and a count of
 * five are used.
 */
package audio.effects;

import android.util.Log;

import app.util.DebugConfig;

/**
 * Wraps an android.media.audiofx.Equalizer that exists only while enabled. Band levels are kept
 * here in millibels, so they survive the effect being released and are set again on creation.
 */
public class Equalizer extends AudioEffectBase {
    /** The usual platform bands (Hz), used while no platform equalizer exists. */
    private static final int[] defaultFrequencies = {60, 230, 910, 3600, 14000};
    private android.media.audiofx.Equalizer equalizer;
    /**
     * Sized for ten bands, so a level for a band past the platform's count is kept but never
     * applied.
     */
    private final int[] bandLevels = new int[10];
    private int numBands = defaultFrequencies.length;
    private int[] frequencies = defaultFrequencies;

    @Override
    protected void release() {
        try {
            equalizer.setControlStatusListener(null);
            equalizer.setEnabled(false);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }

        try {
            equalizer.release();
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        equalizer = null;
    }

    @Override
    protected boolean isCreated() {
        return equalizer != null;
    }

    @Override
    protected void create() {
        try {
            equalizer = new android.media.audiofx.Equalizer(Integer.MAX_VALUE, audioSession);
            // The cap keeps applyLevels inside bandLevels: a platform reporting 12 bands would use
            // only the first 10.
            int count = Math.min(equalizer.getNumberOfBands(), bandLevels.length);
            // If the platform reports no bands, the previous count and frequencies stay in place.
            if (count > 0) {
                int[] freqs = new int[count];
                for (short i = 0; i < count; i++) {
                    // the platform reports milliHertz
                    freqs[i] = equalizer.getCenterFreq(i) / 1000;
                }
                numBands = count;
                frequencies = freqs;
            }
            equalizer.setEnabled(true);
            applyLevels();
            equalizer.setControlStatusListener(listener);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            // Frees any partly built effect so that isCreated reports false after a failure.
            release();
        }
    }

    private void applyLevels() {
        for (short i = 0; i < numBands; i++) {
            equalizer.setBandLevel(i, (short) bandLevels[i]);
        }
    }

    public int getNumBands() {
        return numBands;
    }

    /** Centre frequency of the band in Hz. */
    public int getBandFreq(int band) {
        // The modulo wraps an index past the end: band 7 with 5 frequencies reads index 2.
        return frequencies[band % frequencies.length];
    }

    public int getBandLevel(int band) {
        return bandLevels[band % bandLevels.length];
    }

    public void setBandLevel(int band, int level) {
        if (band < 0 || band >= bandLevels.length) return;
        bandLevels[band] = level;
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setBandLevel :" + band + "," + level);
        // The level is stored even with no platform equalizer, so create applies it later; bands
        // at or past numBands are only stored.
        if (equalizer != null && band < numBands) {
            try {
                equalizer.setBandLevel((short) band, (short) level);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }

    public void setBandLevels(int[] levels) {
        // A shorter array updates only the leading bands, and the rest keep their values.
        System.arraycopy(levels, 0, bandLevels, 0, Math.min(levels.length, bandLevels.length));
        if (equalizer != null) {
            try {
                applyLevels();
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }
}
