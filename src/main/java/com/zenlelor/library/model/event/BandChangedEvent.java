package com.zenlelor.library.model.event;

import com.zenlelor.library.view.visualizer.FFTUtil;

/**
 * One FFT frame of the visualizer, turned into band levels of 0 to 1 (low frequencies first).
 * A single shared instance is updated for every frame.
 */
public class BandChangedEvent {
    /** Number of band levels kept from each frame. */
    public static final int BAND_COUNT = 48;

    private float[] levels = new float[BAND_COUNT];

    /**
     * Takes a Visualizer FFT frame (real/imaginary byte pairs, DC first) and keeps the magnitude
     * of the first bands, each capped at 1.
     */
    public void update(byte[] fft) {
        if (fft == null) {
            return;
        }
        // The first byte pair (DC) is skipped, so n bytes give n/2 - 1 bands: 1024 bytes give 511,
        // cut to 48; 64 bytes give 31.
        int count = Math.min(BAND_COUNT, fft.length / 2 - 1);
        // A null frame or one under 4 bytes leaves the last levels as they were.
        if (count <= 0) {
            return;
        }
        // The array is reused when the size matches; a shorter frame gets a new, shorter array, so
        // the length of getData can change.
        float[] data = levels.length == count ? levels : new float[count];
        for (int i = 0; i < count; i++) {
            int k = (i + 1) * 2;
            data[i] = Math.min(1f, FFTUtil.calculateComplex(fft[k], fft[k + 1]));
        }
        levels = data;
    }

    public float[] getData() {
        return levels;
    }

    public float[] getLevels() {
        return levels;
    }

    /** Same as {@link #getData()}. */
    public float[] isCaptured() {
        return levels;
    }
}
