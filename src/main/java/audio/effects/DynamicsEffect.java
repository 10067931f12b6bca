/*
 * Drives one platform DynamicsProcessing with ten fixed bands and keeps every setting in fields,
 * so create can rebuild it from them. In both modes the pre-EQ carries the user's band levels. In
 * dynamics mode a post-EQ also carries bass boost on band 4 and the virtualizer on band 8, and
 * input gain carries loudness. Each setter stores its value, pushes it to a live processor when
 * the feature is on, and calls updateState, which opens or releases the processor as isEnabled
 * changes.
 */
package audio.effects;

import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.DynamicsProcessing.Eq;
import android.media.audiofx.DynamicsProcessing.EqBand;
import android.util.Log;
import app.util.DebugConfig;

import java.util.Arrays;

public class DynamicsEffect extends AudioEffectBase {
    /**
     * Center frequencies in Hz, used as each EQ band's cutoff; their count fixes the band count
     * everywhere.
     */
    public final static int[] centerFrequencies = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /**
     * When false only the equalizer works: isEnabled looks at eqEnabled alone, no post-EQ is
     * built, and the bass, virtualizer and loudness switches return early.
     */
    private final boolean dynamicsMode;
    /**
     * User levels in hundredths of a decibel, kept while the processor is closed.
     */
    private final int[] bandLevels = new int[centerFrequencies.length];
    /**
     * Only indexes 4 and 8 are ever written, in hundredths of a decibel; the rest stay 0.
     */
    private final int[] boostGains = new int[centerFrequencies.length];
    private Eq preEq;
    private Eq postEq;
    /**
     * Already in decibels, scaled by setInputGain.
     */
    private float inputGain;
    private DynamicsProcessing dynamics;
    private boolean eqEnabled;
    private boolean bassBoostEnabled;
    private boolean virtualizerEnabled;
    private boolean loudnessEnabled;

    public DynamicsEffect(boolean dynamicsMode) {
        super();
        this.dynamicsMode = dynamicsMode;
    }

    @Override
    protected void release() {
        try {
            dynamics.setEnabled(false);
            dynamics.setControlStatusListener(null);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }

        try {
            dynamics.release();
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        dynamics = null;
    }

    @Override
    protected boolean isEnabled() {
        if (!dynamicsMode) {
            return eqEnabled;
        }

        // A boost or loudness keeps the processor open only with a positive gain, so enabling bass
        // boost at strength 0 does not open it.
        return eqEnabled
                || bassBoostEnabled && boostGains[4] > 0
                || virtualizerEnabled && boostGains[8] > 0
                || loudnessEnabled && inputGain > 0;
    }

    @Override
    protected boolean isCreated() {
        return dynamics != null;
    }

    @Override
    protected void create() {
        try {
            int numBands = centerFrequencies.length;
            // Favor frequency resolution and one channel, then pre-EQ, multiband compressor and
            // post-EQ each in use with ten bands, and the limiter in use.
            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(
                            DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, 1, true, numBands,
                            true, numBands, true, numBands, true);

            if (dynamicsMode) {
                // band 4 carries the bass boost, band 8 the virtualizer
                postEq = new Eq(true, true, numBands);
                postEq.setEnabled(true);
                for (int i = 0; i < numBands; i++) {
                    EqBand eqBand = postEq.getBand(i);
                    if (eqBand != null) {
                        eqBand.setEnabled(true);
                        eqBand.setCutoffFrequency(getBandFreq(i));
                        // A switched-off feature starts at 0 dB; its enable setter later writes
                        // the stored gain into that single band.
                        if (i == 4 && !bassBoostEnabled) {
                            eqBand.setGain(0f);
                        } else if (i == 8 && !virtualizerEnabled) {
                            eqBand.setGain(0f);
                        } else {
                            // Example: bass boost strength 0.5 is stored as 750 and applied as 7.5
                            // dB; the other bands get 0 dB.
                            eqBand.setGain(boostGains[i] / 100f);
                        }
                    }
                }
                builder.setPostEqAllChannelsTo(postEq);

                // Input gain is set only in dynamics mode; the compat mode leaves the builder's
                // default.
                if (loudnessEnabled) {
                    builder.setInputGainAllChannelsTo(inputGain);
                } else {
                    builder.setInputGainAllChannelsTo(0);
                }
            }

            // Kept in a field so the setters can change bands and push the whole EQ or single
            // bands.
            preEq = new Eq(true, true, numBands);
            preEq.setEnabled(true);
            for (int i = 0; i < numBands; i++) {
                EqBand eqBand = preEq.getBand(i);
                if (eqBand != null) {
                    eqBand.setEnabled(true);
                    eqBand.setCutoffFrequency(getBandFreq(i));
                    if (eqEnabled) {
                        // Example: level 600 gives 6.0 dB.
                        eqBand.setGain(bandLevels[i] / 100f);
                    } else {
                        eqBand.setGain(0f);
                    }
                }
            }
            builder.setPreEqAllChannelsTo(preEq);

            // Opened at top priority on audioSession. Any exception releases the partial state,
            // leaving isCreated false.
            dynamics = new DynamicsProcessing(Integer.MAX_VALUE, audioSession, builder.build());

            dynamics.setEnabled(true);
            dynamics.setControlStatusListener(listener);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            release();
        }
    }

    public int getBandFreq(int band) {
        // Non-negative indexes wrap: band 12 gives 125 Hz.
        return centerFrequencies[band % centerFrequencies.length];
    }

    public int getNumBands() {
        return centerFrequencies.length;
    }

    public int getBandLevel(int band) {
        return bandLevels[band % bandLevels.length];
    }

    public void setBandLevel(int band, int level) {
        // Out-of-range bands are ignored. Valid levels are always stored but pushed only while the
        // equalizer is on; otherwise create or setEqualizerEnabled applies them later.
        if (band < 0 || band >= bandLevels.length) return;

        bandLevels[band] = level;
        if (eqEnabled) {
            try {
                EqBand band1 = preEq.getBand(band);
                if (band1 != null) {
                    band1.setGain(level / 100f);
                    // Sends only this one band to the processor.
                    dynamics.setPreEqBandAllChannelsTo(band, band1);
                }
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }

    public void setBandLevels(int[] newLevels) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setBandValues 1:" + Arrays.toString(newLevels));

        // Passing bandLevels itself skips the copy and only reapplies; otherwise newLevels must
        // hold at least ten values.
        if (newLevels != bandLevels) {
            System.arraycopy(newLevels, 0, bandLevels, 0, bandLevels.length);
        }

        try {
            // Without a processor, or with the equalizer off, the levels stay stored for create or
            // setEqualizerEnabled.
            if (dynamics != null && preEq != null && eqEnabled) {
                for (int i = 0; i < bandLevels.length; i++) {
                    EqBand band = preEq.getBand(i);
                    if (band != null) {
                        band.setGain(bandLevels[i] / 100f);
                    }
                }
                dynamics.setPreEqAllChannelsTo(preEq);
            }
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
    }

    public void setBassBoostEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setBassBoostEnabled 1:" + enabled);

        // The compat mode ignores the switch, and an unchanged value returns before updateState.
        if (!dynamicsMode || bassBoostEnabled == enabled) return;

        bassBoostEnabled = enabled;
        if (dynamics != null && postEq != null) {
            try {
                EqBand bandBass = postEq.getBand(4);
                if (bandBass != null) {
                    bandBass.setGain(enabled ? boostGains[4] / 100f : 0f);
                    dynamics.setPostEqBandAllChannelsTo(4, bandBass);
                }
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }

        // Comes after the flag change, so a create triggered here builds band 4 with the new
        // setting.
        updateState();
    }

    public void setBassBoostStrength(float strength) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setBassBoostValue 1:" + strength);

        // Example: 1.0 gives 1500, i.e. 15 dB; 0.2 gives 300, i.e. 3 dB. The value is stored even
        // while bass boost is off.
        int boostGain = (int) (strength * 1500);
        boostGains[4] = boostGain;
        if (dynamics != null && postEq != null && dynamicsMode && bassBoostEnabled) {
            if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setBassBoostValue 2:" + strength);

            try {
                EqBand band = postEq.getBand(4);
                band.setGain(boostGain / 100f);
                dynamics.setPostEqBandAllChannelsTo(4, band);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
        // A strength change can flip isEnabled, e.g. from 0 to positive while bass boost is on,
        // which opens the processor.
        updateState();
    }

    public void setEqualizerEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setEqualizerEnabled 1:" + enabled);

        if (eqEnabled == enabled) return;
        eqEnabled = enabled;

        try {
            // Disabling sets the pre EQ gains to 0 dB; updateState releases the processor if
            // nothing else keeps it enabled.
            if (dynamics != null && preEq != null) {
                for (int i = 0; i < bandLevels.length; i++) {
                    EqBand band = preEq.getBand(i);
                    if (band != null) {
                        band.setGain(enabled ? bandLevels[i] / 100f : 0f);
                    }
                }
                dynamics.setPreEqAllChannelsTo(preEq);
            }
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        updateState();
    }

    public void setInputGain(float value) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setInputGain 1:" + value);

        // Example: 0.5 gives 7.5 dB, and 0 keeps loudness from holding the processor open.
        inputGain = value * 15f;
        if (dynamics != null && dynamicsMode && loudnessEnabled) {
            try {
                if (DebugConfig.enabled) Log.e(TAG, "setInputGain 2:" + value);
                dynamics.setInputGainAllChannelsTo(inputGain);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
        updateState();
    }

    public void setLoudnessEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setLoudnessEnhancerEnabled 1:" + enabled);

        if (!dynamicsMode || loudnessEnabled == enabled) return;

        loudnessEnabled = enabled;
        if (dynamics != null) {
            try {
                // Disabling sends 0 dB, which leaves the level unchanged while the stored gain is
                // kept for re-enabling.
                dynamics.setInputGainAllChannelsTo(enabled ? inputGain : 0f);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
        updateState();
    }

    public void setVirtualizerEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setVirtualizerEnabled 1:" + enabled);

        // Same early-return rule as the bass boost switch.
        if (!dynamicsMode || virtualizerEnabled == enabled) return;

        virtualizerEnabled = enabled;
        if (dynamics != null && postEq != null) {
            try {
                EqBand band = postEq.getBand(8);
                if (band != null) {
                    band.setGain(enabled ? boostGains[8] / 100f : 0f);
                    dynamics.setPostEqBandAllChannelsTo(8, band);
                }
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
        updateState();
    }

    public void setVirtualizerStrength(float strength) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setVirtualizerValue 1:" + strength);

        // Same scale as bass boost: the strength times 15 dB, stored in hundredths.
        int boostGain = (int) (strength * 1500);
        boostGains[8] = boostGain;
        if (dynamics != null && postEq != null && dynamicsMode && virtualizerEnabled) {
            if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setVirtualizerValue 2:" + strength);

            try {
                EqBand band = postEq.getBand(8);
                band.setGain(boostGain / 100f);
                dynamics.setPostEqBandAllChannelsTo(8, band);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
        updateState();
    }
}
