/*
 * Produces exact measure specs that keep the given width and set the height to width times the
 * ratio, ignoring the offered height.
 */
package com.zenlelor.library.view.square;

import android.view.View;

public class HeightRatioMeasurer implements MeasurerFactory.SizeMeasurer {
    private float ratio;

    public HeightRatioMeasurer(float ratio) {
        // Non-positive ratios become 1.
        this.ratio = ratio <= 0 ? 1.0f : ratio;
    }

    @Override
    public int[] measure(int width, int height) {
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY),
        };
    }
}
