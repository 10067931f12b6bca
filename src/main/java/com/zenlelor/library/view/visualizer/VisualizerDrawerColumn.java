/*
 * Draws a row of vertical spectrum bars rising from the bottom edge, each topped by a separate
 * peak dot that falls back under simulated gravity. setup fixes the column layout and the state
 * arrays, and drawSpectrum does nothing until it has run.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.theme.Theme;

import app.util.ListUtils;
import app.util.DensityUtil;

public class VisualizerDrawerColumn implements VisualizerDrawerInterface {
    private Paint mPaint;
    private int mCylinderNum = 128;
    private float sw, sh, spacing;
    private int maxHCount, maxColumnHeight;
    private float sX;
    private int mViewHeight;
    /**
     * For each column, these hold the peak dot's height above the bottom and the frames since the
     * dot was last lifted.
     */
    private int[] times, points;
    private int mAcceleration = 1;

    public VisualizerDrawerColumn() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLUE);
    }

    private void drawSingleSpectrum(Canvas canvas, float x, int maxHeight, int height) {
        canvas.drawPoint(x, mViewHeight - maxHeight, mPaint);
        canvas.drawLine(x, mViewHeight, x, mViewHeight - height, mPaint);
    }

    @Override
    public boolean isDataRequsted() {
        return mCylinderNum>1;
    }

    @Override
    public int getCylinderNum() {
        return mCylinderNum;
    }

    @Override
    public float getMaxHeightRatio() {
        return 0.8f;
    }

    @Override
    public void drawSpectrum(Canvas canvas, float[] data) {
        int len = ListUtils.getLength(data);
        if (len == 0 || points == null || maxHCount != points.length) return;
        int dis = (int) (spacing * 3 / 2);
        for (int i = 0; i < maxHCount; i++) {
            // Columns beyond the data length reuse the values cyclically.
            float spectrum = data[i % len];
            // The fall grows with time: integer halving of t squared drops the dot by 0, 0, 2, 4
            // and 8 pixels on successive frames.
            points[i] -= times[i] * times[i] * mAcceleration / 2;
            ++times[i];
            // When the falling dot comes within 1.5 spacings of the bar top, it snaps onto the bar
            // and its timer restarts.
            if (points[i] <= spectrum * maxColumnHeight + dis) {
                points[i] = (int) (spectrum * maxColumnHeight);
                times[i] = 0;
            }
            drawSingleSpectrum(canvas, sX + (sw + spacing) * i + sw / 2
                    , Math.max((int) sw * 3, points[i])
                    , Math.max((int) sw * 2, (int) (spectrum * maxColumnHeight)));
        }
    }

    @Override
    public void setColorTheme(Theme theme) {
        mPaint.setColor(theme.getAccentColor());
    }

    @Override
    public void setup(Context context, int width, int height) {
        sw = DensityUtil.dpToPx(context, 4);
        spacing = DensityUtil.dpToPx(context, 4);
        // Fits as many 4 dp columns with 4 dp gaps as possible. At 8 px each, a 1000 px width
        // gives 63 columns spanning exactly 1000 px, so sX is 0.
        maxHCount = (int) ((width + spacing) / (sw + spacing));
        sX = (width - (maxHCount * sw + spacing * (maxHCount - 1))) / 2;
        maxColumnHeight = (int) (height - spacing * 2);
        points = new int[maxHCount];
        times = new int[maxHCount];
        mViewHeight = height;
        mPaint.setStrokeWidth(sw);
    }
}
