/*
 * A Drawable that paints one anti-aliased filled circle. Colour, alpha and colour filter all go to
 * its single Paint, and each setter calls invalidateSelf so the host redraws.
 */
package com.zenlelor.library.view.seekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round seek bar thumb: a filled circle of one colour, centred in its bounds with the shorter
 * side as diameter.
 */
public class ThumbDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ThumbDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so 40×24 bounds give radius 12, centred and
        // touching top and bottom.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because anti-aliased edges and alpha leave partly transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
