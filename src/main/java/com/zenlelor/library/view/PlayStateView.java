package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small "now playing" mark: three vertical bars drawn in one colour, which ThemeManager sets to
 * the theme's accent colour (views tagged "themeColor").
 */
public class PlayStateView extends View {
    /**
     * Bar heights as fractions of the inner height, left to right; bars grow up from the bottom
     * edge.
     */
    private static final float[] BAR_HEIGHTS = {0.6f, 1.0f, 0.4f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // White until setColor gives it the theme's accent colour.
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing to draw before layout or when padding takes up the whole view.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width equally: 3 bars with 2 gaps make 5 slots.
        float slot = width / (BAR_HEIGHTS.length * 2f - 1);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_HEIGHTS.length; i++) {
            // Bars sit in the even slots: width 50 gives slot 10 and bars at 0-10, 20-30 and
            // 40-50.
            float left = getPaddingLeft() + i * 2 * slot;
            canvas.drawRect(left, bottom - height * BAR_HEIGHTS[i], left + slot, bottom, paint);
        }
    }
}
