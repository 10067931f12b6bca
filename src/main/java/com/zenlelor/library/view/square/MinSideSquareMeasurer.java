/*
 * Measures an exact square from the smaller offered side, shrinking it by a factor chosen from
 * that side's size in dp. The density conversion uses the Application held by AppContext.
 */
package com.zenlelor.library.view.square;

import android.app.Application;
import android.view.View;

import app.util.AppContext;
import app.util.DensityUtil;

public class MinSideSquareMeasurer implements MeasurerFactory.SizeMeasurer {
    private float ratio;

    public MinSideSquareMeasurer(float ratio) {
        this.ratio = ratio <= 0 ? 1.0f : ratio;
    }

    @Override
    public int[] measure(int width, int height) {
        final int minSize = Math.min(width, height);
        Application application = AppContext.getInstance().getApplication();
        // Small sides (in dp) use fixed scales instead of the configured ratio
        final int minSizeDp = (int) DensityUtil.pxToDp(application, minSize);
        // For example, a 200 dp side is scaled by 0.95 and a 260 dp side by 0.8. A side of 300 dp
        // or more is scaled by the configured ratio.
        final int sideSize = (int) (minSize * (minSizeDp < 240 ? 0.95f : minSizeDp < 300 ? 0.8f : ratio));
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.EXACTLY),
        };
    }
}
