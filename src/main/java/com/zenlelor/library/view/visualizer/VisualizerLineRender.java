/*
 * Draws the spectrum as a row of round-capped vertical lines, mirrored above and below the center
 * of a band across the middle half of the view. onSizeChanged must run first: it sets how many
 * lines fit and where the band lies. onCaptureChanged then spreads the values over the lines,
 * passes them through FFTUtil.filteringArray, and writes each line's endpoints into a flat array
 * that onDraw hands to Canvas.drawLines. When capture stops, a self-reposting task feeds zero data
 * every 120 ms until no line reaches past the center. Resuming capture or releasing the render
 * cancels that task.
 */
package com.zenlelor.library.view.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.util.AppContext;
import app.util.DensityUtil;

public class VisualizerLineRender implements IVisualizerRender {

    /**
     * A single zero value. getDataPercent repeats it over every line, so it stands for silence.
     */
    private final float[] EMPTY_DATA = new float[1];

    private RectF mLineEdge;
    private float[] mLines;
    private float mLineSpace;
    private float mLineWidth;
    private int mLineNumber;
    private float[] mDataPercent;
    private VisualizerView mVisualizerView;
    private Paint mPaint;

    private Runnable mCheckCubeTask = new Runnable() {
        @Override
        public void run() {
            if (mLines != null) {
                boolean hasTop = false;
                // Reads each line's second endpoint y, at offset 3 of its four-value group. A y
                // greater than centerY means the line still has length.
                for (int i = 0; i < mLines.length / 4; i++) {
                    float y = mLines[3 + i * 4];
                    if (y > mLineEdge.centerY()) {
                        hasTop = true;
                        break;
                    }
                }
                // Keep settling the lines towards the center until none extends past it
                if (hasTop) {
                    onCaptureChanged(EMPTY_DATA);
                    mVisualizerView.postInvalidate();
                    mVisualizerView.postDelayed(mCheckCubeTask, 120);
                }
            }
        }
    };

    public VisualizerLineRender(VisualizerView visualizerView) {
        mVisualizerView = visualizerView;
        mLineSpace = DensityUtil.dp2px(AppContext.getInstance().getApplication(), (float) 1);
        mLineWidth = mLineSpace * 2;
        mLineEdge = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Repeats the input cyclically over mLineNumber slots. For example, values a,b,c over 7 lines
     * give a,b,c,a,b,c,a. The array is reused while the line count is unchanged. The input must be
     * non-empty whenever mLineNumber is above zero, because its length is used as a modulus.
     */
    public float[] getDataPercent(float[] fftChanged) {
        if (mDataPercent == null || mDataPercent.length != mLineNumber) {
            mDataPercent = new float[mLineNumber];
        }
        for (int i = 0; i < mLineNumber; i++) {
            mDataPercent[i] = fftChanged[i % fftChanged.length];
        }
        return mDataPercent;
    }

    /**
     * Holds four floats per line (x0, y0, x1, y1), the layout Canvas.drawLines expects. The array
     * is reallocated only when the line count changes.
     */
    public float[] getLines() {
        if (mLines == null || mLines.length != mLineNumber * 4) {
            mLines = new float[mLineNumber * 4];
        }

        return mLines;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onCaptureChanged(float[] fft) {
        float[] originData = getDataPercent(fft);
        float[] lines = getLines();
        FFTUtil.filteringArray(originData, 1);
        float zeroY = mLineEdge.centerY();
        for (int i = 0; i < mLineNumber; i++) {
            // Line pitch is one space plus one width. At 3 px per dp the space is 3 px and the
            // width is 6 px, so line i sits at left + 9i + 3.
            float x = mLineSpace + mLineWidth;
            float x1 = mLineEdge.left + (x * i + mLineWidth / 2);
            int mul = i * 4;
            lines[mul] = x1;
            lines[mul + 2] = x1;
            // A value of 1 spans the full band height. A value of 0 gives a zero-length line on
            // the center.
            float y = mLineEdge.height() * originData[i] / 2;
            lines[mul + 1] = zeroY - y;
            lines[mul + 3] = zeroY + y;
        }
    }

    @Override
    public void onCaptureStateChanged(boolean isCapturing) {
        // Stopping capture starts the settling task after 120 ms. Resuming removes any pending
        // run, so live data alone drives the lines.
        if (isCapturing)
            mVisualizerView.removeCallbacks(mCheckCubeTask);
        else
            mVisualizerView.postDelayed(mCheckCubeTask, 120);
    }

    @Override
    public void onColorChanged(int color) {
        mPaint.setColor(color);
        mVisualizerView.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mLines != null) {
            // Forces full opacity no matter what alpha the color passed to onColorChanged carried.
            mPaint.setAlpha(255);
            canvas.drawLines(mLines, mPaint);
        }
    }

    @Override
    public void onRenderReleased() {
        mVisualizerView.removeCallbacks(mCheckCubeTask);
    }

    @Override
    public void onSizeChanged(Rect bounds) {
        // n lines need n * width + (n - 1) * space, so n = (width + space) / pitch, truncated. For
        // example, 1000 px with space 3 and width 6 gives 1003 / 9 = 111.4, then 1114 / 10 = 111
        // lines.
        mLineNumber = (int)((bounds.width() + mLineSpace)
                / (mLineSpace + mLineWidth) * 10) / 10;
        float marginPer = 0.5f;
        // The lines occupy the vertical middle half of the bounds
        float height = bounds.height() * (1 - marginPer);
        mLineEdge.set(bounds.left,
                bounds.top + (bounds.height() - height) / 2,
                bounds.right,
                bounds.bottom - (bounds.height() - height) / 2);

        // Rebuilds the line array for the new size and count, with every line flat.
        onCaptureChanged(EMPTY_DATA);
    }
}
