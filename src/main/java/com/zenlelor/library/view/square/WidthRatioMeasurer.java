/*
 * Produces exact measure specs that keep the given height and set the width to height times the
 * ratio, ignoring the offered width.
 */
package com.zenlelor.library.view.square;

import android.view.View;

public class WidthRatioMeasurer implements MeasurerFactory.SizeMeasurer {
    private float ratio;

    public WidthRatioMeasurer(float ratio) {
        // Non-positive ratios become 1.
        this.ratio = ratio <= 0 ? 1.0f : ratio;
    }

    @Override
    public int[] measure(int width, int height) {
        return new int[]{
                View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        };
    }
}
