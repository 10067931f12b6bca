/*
 * Flips through four frame drawables, one per draw call, skipping further ahead when the average
 * data level is higher, and tints them with the theme accent colour. setup, called with a non-zero
 * size, loads and centres the drawables and must run before drawing.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import app.theme.Theme;
import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

public class VisualizerDrawerFrame implements VisualizerDrawerInterface {
    private Drawable[] mDrawableArray;
    private int[] mDrawabledResources = new int[]{
            R.drawable.visualizer_frame_1,
            R.drawable.visualizer_frame_2,
            R.drawable.visualizer_frame_3,
            R.drawable.visualizer_frame_4
    };
    private int mDrawableIndex = 0;

    public VisualizerDrawerFrame() {
        mDrawableArray = new Drawable[mDrawabledResources.length];
    }

    @Override
    public boolean isDataRequsted() {
        return true;
    }

    @Override
    public int getCylinderNum() {
        return 32;
    }

    @Override
    public float getMaxHeightRatio() {
        return 1f;
    }

    /**
     * The bounds are a centred square whose side is the smallest of the drawable's intrinsic width
     * and height and the target width and height. A 500 by 400 drawable in a 300 by 600 area gets
     * bounds 0, 150, 300, 450.
     */
    public Drawable initDrawable(Context c, int res, int w, int h) {
        Drawable d = c.getResources().getDrawable(res);
        int sw = d.getIntrinsicWidth();
        int sh = d.getIntrinsicHeight();
        int cw = Math.min(sw, sh);
        cw = Math.min(cw, Math.min(w, h));// 可见区域(正方形)
        int left = (w - cw) / 2;
        int right = (w + cw) / 2;
        int top = (h - cw) / 2;
        int bottom = (h + cw) / 2;
        d.setBounds(left, top, right, bottom);
        return d;
    }


    @Override
    public void drawSpectrum(Canvas canvas, float[] data) {
        if (data == null || data.length == 0) return;
        int h = 0;
        // The running sum is an int, so it is truncated after each addition.
        for (int i = 0; i < data.length; i++) {
            h += data[i];
        }
        h /= data.length;
        // The index advances by 1, plus one for each threshold passed, so an average of 250 moves
        // it 3 frames, wrapping modulo 4.
        if (h > 300) {
            mDrawableIndex += 1;
        }
        if (h > 200) {
            mDrawableIndex += 1;
        }
        if (h > 100) {
            mDrawableIndex += 1;
        }
        mDrawableIndex += 1;
        mDrawableIndex %= mDrawableArray.length;
        mDrawableArray[mDrawableIndex].draw(canvas);
    }

    @Override
    public void setColorTheme(Theme theme) {
        // Multiplies each colour channel by the accent colour's channel, and adds 1 to blue only.
        LightingColorFilter filter = new LightingColorFilter(theme.getAccentColor(), 1);
        for (Drawable mDrawable : mDrawableArray) {
            // Drawables that setup has not loaded yet are skipped.
            if (mDrawable != null)
                mDrawable.setColorFilter(filter);
        }
    }

    @Override
    public void setup(Context context, int width, int height) {
        if (width == 0 || height == 0) return;
        for (int i = 0; i < mDrawabledResources.length; i++) {
            mDrawableArray[i] = initDrawable(context, mDrawabledResources[i], width, height);
        }
        setColorTheme(ThemeManager.getInstance().getTheme());
    }
}
