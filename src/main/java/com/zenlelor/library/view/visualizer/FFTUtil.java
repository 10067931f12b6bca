/*
 * Computes a scaled magnitude from a complex FFT bin's real and imaginary bytes, and smooths float
 * arrays in place.
 */
package com.zenlelor.library.view.visualizer;

public class FFTUtil {
    private static float[] mFilterArray;

    public static float calculateComplex(byte rfk, byte ifk) {
        return (float) Math.sqrt(rfk * rfk + ifk * ifk) / 181.02f;
    }

    /**
     * Each value becomes the mean of the 2*num+1 values centred on it, wrapping around the ends.
     * With num 1, index 0 averages the last, first and second values.
     */
    public static void filteringArray(float[] fArr, int num) {
        if (fArr == null) return;
        if (fArr.length <= num * 2 + 1) return;
        if (mFilterArray == null || mFilterArray.length != fArr.length) {
            mFilterArray = new float[fArr.length];
        }
        // Reading from this copy keeps already-smoothed values out of later averages.
        System.arraycopy(fArr, 0, mFilterArray, 0, fArr.length);
        for (int x = 0; x < mFilterArray.length; x++) {
            float tempH = 0;
            int start = x - num;
            for (int i = start; i <= x + num; i++) {
                tempH += i < 0 ? mFilterArray[mFilterArray.length + i] : mFilterArray[i % mFilterArray.length];
            }
            fArr[x] = tempH / (num * 2 + 1);
        }
    }
}
