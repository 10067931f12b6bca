/*
 * Plays a four-frame animation as a visualizer by drawing one preloaded drawable at a time. Each
 * capture moves the frame index forward by one to three steps, based on the average of the first
 * six values. A change in capture state resets it to the first frame. A color change tints every
 * frame, and a size change gives every frame a square, centered bounds.
 */
package com.zenlelor.library.view.visualizer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import music.amplifier.volume.booster.equalizer.R;

import app.util.AppContext;

public class VisualizerFrameRender implements IVisualizerRender {

    private int mCurrentIndex;
    /**
     * Frames are loaded once in the constructor. mCurrentIndex always stays in 0..length-1 because
     * each update takes it modulo this length.
     */
    private final Drawable[] mDrawableArray;

    public VisualizerFrameRender() {
        int[] resIdArray = new int[] {
                R.drawable.visualizer_frame_1,
                R.drawable.visualizer_frame_2,
                R.drawable.visualizer_frame_3,
                R.drawable.visualizer_frame_4,
        };

        Resources resources = AppContext.getInstance().getApplication().getResources();
        mDrawableArray = new Drawable[resIdArray.length];
        for (int i = 0; i < resIdArray.length; i++) {
            mDrawableArray[i] = resources.getDrawable(resIdArray[i]);
        }
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void onCaptureChanged(float[] fft) {
        if (fft != null && fft.length > 6) {
            // The average of the first six values is divided by 0.3 and truncated. For example, an
            // average of 0.45 gives 1.5, which becomes 1, and an average below 0.3 gives 0. The
            // guard requires at least seven values, even though only six are read.
            int speed = (int) ((fft[0] + fft[1] + fft[2] + fft[3] + fft[4] + fft[5]) / 6 / 0.3f);
            // With four frames the index advances by at most 3. A jump of 3 lands on the frame
            // just before the current one, since (i + 3) % 4 equals i - 1.
            speed = Math.min(2, speed);
            mCurrentIndex = (mCurrentIndex + 1 + speed) % mDrawableArray.length;
        } else {
            // Null or short input still advances one frame, so the animation keeps moving without
            // data.
            mCurrentIndex = (mCurrentIndex + 1) % mDrawableArray.length;
        }
    }

    @Override
    public void onCaptureStateChanged(boolean isCapturing) {
        mCurrentIndex = 0;
    }

    @Override
    public void onColorChanged(int color) {
        for (int i = 0; i < mDrawableArray.length; i++) {
            // Multiplies each pixel's RGB by the chosen color's channels. The small add term is
            // applied on top.
            mDrawableArray[i].setColorFilter(new LightingColorFilter(color, 1));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        mDrawableArray[mCurrentIndex % mDrawableArray.length].draw(canvas);
    }

    @Override
    public void onRenderReleased() {

    }

    @Override
    public void onSizeChanged(Rect bounds) {
        for (int i = 0; i < mDrawableArray.length; i++) {
            Drawable drawable = mDrawableArray[i];
            // The square side is the smaller of the drawable's smaller intrinsic side and the
            // bounds' smaller side. For example, a 200x200 frame in 300x150 bounds gets side 150,
            // placed at left + 75 and top + 0.
            int size = Math.min(Math.min(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    Math.min(bounds.width(), bounds.height()));
            int left = bounds.left + (bounds.width() - size) / 2;
            int top = bounds.top + (bounds.height() - size) / 2;
            drawable.setBounds(left, top, left + size, top + size);
        }
    }
}
