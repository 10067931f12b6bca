/*
 * Clips drawing to a rounded-rectangle path built from the view's bounds and the radii array. The
 * path is rebuilt whenever the radii or the size change. With no radii, or fewer than 8 values,
 * the path stays empty and draw runs without a clip.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout clipped to a rounded rectangle (background and children). The radii are given as
 * in Path.addRoundRect: 8 values, x and y for top-left, top-right, bottom-right, bottom-left.
 */
public class CornerFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public CornerFrameLayout(Context context) {
        this(context, null);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadiusArray(float[] radii) {
        // Only the reference is held, so later edits to the array take effect after the next
        // setRadiusArray or size change.
        this.radii = radii;
        updatePath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds follow the view's own size, so the path always covers the whole view.
        bounds.set(0, 0, w, h);
        updatePath();
    }

    private void updatePath() {
        clipPath.reset();
        if (radii != null && radii.length >= 8) {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // Restoring to this save count keeps the clip from reaching anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
