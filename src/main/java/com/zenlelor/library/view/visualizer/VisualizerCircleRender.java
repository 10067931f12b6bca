/*
 * Draws sixteen jittered concentric circle outlines whose radii pulse between two bounds, moving
 * one step per capture update without reading the captured values. onSizeChanged sets the centre
 * and the bounds and should come before drawing.
 */
package com.zenlelor.library.view.visualizer;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Arrays;
import java.util.Random;

public class VisualizerCircleRender implements IVisualizerRender {
    private Paint mPaint;
    private final int mCircleNum = 16;
    private final float mRadius[] = new float[mCircleNum];
    private float mCenterX;
    private float mCenterY;
    private float mMaxRadius;
    private float mMinRadius;
    private boolean isReverse = false;
    private float zoomSpeed = 4;
    private final int mMaxAlpha = 255;
    /**
     * Holds one discrete path effect per circle, with segment length and deviation rising with the
     * index.
     */
    private DiscretePathEffect[] mEffectArray = new DiscretePathEffect[mCircleNum];
    private Random random = new Random();

    public VisualizerCircleRender() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffffff00);// 黄
        for (int i = 0; i < mEffectArray.length; i++) {
            mEffectArray[i] = new DiscretePathEffect(1.0f + 0.5f * i, i + 1);
        }
    }

    @Override
    public int getType() {
        return IVisualizerRender.TYPE_CIRCLE;
    }

    /**
     * The radii form a delay line: only index 0 moves, by zoomSpeed clamped to the bounds, and
     * each other circle takes its inner neighbour's old radius. The direction flips when the last
     * radius hits a bound exactly, which the clamp guarantees. With bounds 100 and 20, the head
     * shrinks for 20 steps and the tail reaches it 15 steps later.
     */
    @Override
    public void onCaptureChanged(float[] data) {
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

    @Override
    public void onCaptureStateChanged(boolean enabled) {
        Arrays.fill(mRadius, mMaxRadius);
    }

    @Override
    public void onColorChanged(int themeColor) {
        this.mPaint.setColor(themeColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < mCircleNum; i++) {
            mPaint.setPathEffect(isReverse ? mEffectArray[i] : mEffectArray[mEffectArray.length - 1 - i]);
            // Alpha falls by 12 per circle, from 255 down to 75 for the sixteenth.
            mPaint.setAlpha(mMaxAlpha - i * 12);
            canvas.save();
            // A new random rotation on each frame moves the path-effect jitter between frames.
            canvas.rotate(random.nextInt(360), mCenterX, mCenterY);
            canvas.drawCircle(mCenterX, mCenterY, mRadius[i], mPaint);
            canvas.restore();
        }
    }

    @Override
    public void onRenderReleased() {

    }

    @Override
    public void onSizeChanged(Rect contentRect) {
        // For a 300 by 400 rect the maximum radius is 129 and the minimum is 25.8.
        mMaxRadius = Math.min(contentRect.width(), contentRect.height()) / 2 - 21;
        mMinRadius = mMaxRadius * 0.2f;
        mCenterX = contentRect.centerX();
        mCenterY = contentRect.centerY();
        Arrays.fill(mRadius, mMaxRadius);
    }
}
