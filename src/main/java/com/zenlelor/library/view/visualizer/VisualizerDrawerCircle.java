/*
 * Runs the same pulsing circle animation as the capture-driven renderer, but each drawSpectrum
 * call draws the sixteen circles and then advances the radii one step, and only when the data is
 * non-empty. setup sizes the animation to the view and builds the path effects.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Random;

import app.theme.Theme;

public class VisualizerDrawerCircle implements VisualizerDrawerInterface {
    private Paint mPaint;
    private final int mCircleNum = 16;
    private final float[] mRadius = new float[mCircleNum];
    private float mCenterX;
    private float mCenterY;
    private float mMaxRadius;
    private float mMinRadius;
    private boolean isReverse = false;
    private float zoomSpeed = 4;
    private final int mMaxAlpha = 255;
    private DiscretePathEffect[] mEffectArray = new DiscretePathEffect[mCircleNum];
    private Random random = new Random();

    public VisualizerDrawerCircle() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffffff00);// 黄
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
        return 1.0f;
    }

    @Override
    public void drawSpectrum(Canvas canvas, float[] data) {
        // The data values are not read; a non-empty array triggers drawing and one animation step.
        if (data != null && data.length != 0) {
            for (int i = 0; i < mCircleNum; i++) {
                mPaint.setPathEffect(isReverse ? mEffectArray[i] : mEffectArray[mEffectArray.length - 1 - i]);
                // Alpha drops by 12 per circle, from 255 to 75.
                mPaint.setAlpha(mMaxAlpha - i * 12);
                canvas.save();
                canvas.rotate(random.nextInt(360), mCenterX, mCenterY);
                canvas.drawCircle(mCenterX, mCenterY, mRadius[i], mPaint);
                canvas.restore();
            }
            // Index 0 moves by zoomSpeed, clamped, and each other index takes its inner
            // neighbour's previous value. The direction flips when the last radius exactly hits a
            // bound, which the clamped head guarantees.
            if (mRadius[mRadius.length - 1] == mMaxRadius) {
                isReverse = false;
            }
            if (isReverse || mRadius[mRadius.length - 1] == mMinRadius) {
                isReverse = true;
                mRadius[0] = Math.min(mMaxRadius, mRadius[0] + zoomSpeed);
                for (int i = mRadius.length - 1; i > 0; i--) {
                    mRadius[i] = mRadius[i - 1];
                }
            } else {
                mRadius[0] = Math.max(mMinRadius, mRadius[0] - zoomSpeed);
                for (int i = mRadius.length - 1; i > 0; i--) {
                    mRadius[i] = mRadius[i - 1];
                }
            }
        }

    }


    @Override
    public void setColorTheme(Theme theme) {
        mPaint.setColor(theme.getAccentColor());
    }

    @Override
    public void setup(Context context, int width, int height) {
        // A zero size leaves the earlier geometry and effects untouched.
        if (width == 0 || height == 0) return;
        // Integer halving applies here: a 301 by 500 view gives a maximum radius of 129, a minimum
        // of 25.8, and a centre at 150, 250.
        mMaxRadius = Math.min(width, height) / 2 - 21;
        mMinRadius = mMaxRadius * 0.2f;
        mCenterX = width / 2;
        mCenterY = height / 2;
        Arrays.fill(mRadius, mMaxRadius);
        // Effect i uses segment length 1 + 0.5*i and deviation i + 1. Drawing picks the effects in
        // forward or reversed order depending on the direction.
        for (int i = 0; i < mEffectArray.length; i++) {
            mEffectArray[i] = new DiscretePathEffect(1.0f + 0.5f * i, i + 1);
        }
    }
}
