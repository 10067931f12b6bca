/*
 * Draws spectrum columns as stacks of short horizontal segments growing up from the vertical
 * centre and mirrored downward, with a translucent overlay dimming the lower half. setup computes
 * the segment layout from dp sizes, and setColorTheme replaces the default palette with
 * accent-based shades.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.theme.Theme;

import app.util.DensityUtil;

import androidx.core.graphics.ColorUtils;

public class VisualizerDrawerGrid implements VisualizerDrawerInterface {
    private Paint mPaint;
    private int mCylinderNum = 128;
    private float sw, sh, spacing;
    private int maxHCount, maxVCount;
    private float sX;
    private float tY, dY;// top
    private int mViewHeight;
    private int mWidth;
    /**
     * Colours are picked by position from the top: index 0 for the top segment, 1 and 2 for the
     * next two, and 3 for all lower segments.
     */
    private int color[] = new int[]{
            0xff00B3E0, 0xff008EB2, 0xff0F476A, 0xff0A3047
    };

    public VisualizerDrawerGrid() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void drawSingleSpectrum(Canvas canvas, float x, int height) {
        // The segment count per side comes from half the bar height, with a minimum of one. With 3
        // px segments and 2 px gaps, a 100 px bar gives 10 segments above and 10 below.
        int hcount = Math.max(1, (int) ((height / 2 - spacing + spacing) / (sh + spacing)));
        for (int i = 0; i < hcount; i++) {
            float y;
            if (i == hcount - 1) {
                mPaint.setColor(color[0]);
            } else if (i == hcount - 2) {
                mPaint.setColor(color[1]);
            } else if (i == hcount - 3) {
                mPaint.setColor(color[2]);
            } else {
                mPaint.setColor(color[3]);
            }
            // Upper segments step upward from tY, and lower ones step downward from dY, by one
            // segment plus one gap.
            y = tY - (sh + spacing) * i - sh / 2;
            canvas.drawLine(x, y, x + sw, y, mPaint);
        }
        for (int i = 0; i < hcount; i++) {
            float y;
            if (i == hcount - 1) {
                mPaint.setColor(color[0]);
            } else if (i == hcount - 2) {
                mPaint.setColor(color[1]);
            } else if (i == hcount - 3) {
                mPaint.setColor(color[2]);
            } else {
                mPaint.setColor(color[3]);
            }
            y = dY + (sh + spacing) * i + sh / 2;
            canvas.drawLine(x, y, x + sw, y, mPaint);
        }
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
        return 0.7f;
    }

    @Override
    public void drawSpectrum(Canvas canvas, float[] data) {
        if (data == null || data.length == 0) return;// 没有声音数据
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < maxHCount; i++) {
            // The data is indexed directly, so it must hold at least maxHCount values. Each bar's
            // total height is the value times the view height.
            float spectrum = data[i];
            drawSingleSpectrum(canvas, sX + (sw + spacing) * i, (int) (spectrum * mViewHeight));
        }
        mPaint.setColor(0xb0000105);
        mPaint.setStyle(Paint.Style.FILL);// 这里只能设定成填片的样式
        // A translucent dark fill over the lower half turns the mirrored segments into a dimmed
        // reflection.
        canvas.drawRect(0, mViewHeight / 2, mWidth, mViewHeight, mPaint);
    }

    @Override
    public void setColorTheme(Theme theme) {
        int themeColor = theme.getAccentColor();
        // The top segment gets the opaque accent, and the segments below use alphas 0x33, 0x66 and
        // 0x99.
        this.color = new int[]{
                themeColor,
                ColorUtils.setAlphaComponent(themeColor, 0x33),
                ColorUtils.setAlphaComponent(themeColor, 0x66),
                ColorUtils.setAlphaComponent(themeColor, 0x99),
        };
    }

    @Override
    public void setup(Context context, int width, int height) {
        sw = DensityUtil.dpToPx(context, 12);
        sh = DensityUtil.dpToPx(context, 3);
        spacing = DensityUtil.dpToPx(context, 2);
        // At 1 px per dp, a 360 px width fits 25 columns of 12 px with 2 px gaps, 348 px wide in
        // all, so sX is 6.
        maxHCount = (int) ((width + spacing) / (sw + spacing));
        maxVCount = (int) ((height / 2 - spacing + spacing) / (sh + spacing));
        sX = (width - (maxHCount * sw + spacing * (maxHCount - 1))) / 2;
        tY = height / 2 - spacing;
        dY = height / 2 + spacing;
        mViewHeight = height;
        mWidth = width;
        mPaint.setStrokeWidth(sh);
    }
}
