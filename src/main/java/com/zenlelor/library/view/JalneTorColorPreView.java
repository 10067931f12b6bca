/*
 * Draws a horizontal row of filled circles, one per EdgeEntity in the preview list up to maxDots,
 * each painted with the int from getRadius as its colour. onMeasure sizes the view to exactly the
 * dots plus padding, whatever the measure specs allow. setPreviewColors replaces the list and
 * requests both layout and redraw.
 */
package com.zenlelor.library.view;

import music.amplifier.volume.booster.equalizer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

public class JalneTorColorPreView extends View {
    private Paint paint;
    /**
     * Defaults are in dp; initAttributes converts them to px before styled attributes may override
     * them.
     */
    private int dotRadius = 4;
    private int dotSpacing = 2;
    private int maxDots = 5;
    private final List<EdgeEntity> previewColors = new ArrayList<>();

    public JalneTorColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public JalneTorColorPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Converting first makes the attribute defaults pixels too; attributes are read by index:
        // 0 maxDots, 1 radius, 2 spacing.
        dotRadius = DensityUtil.dpToPx(context, dotRadius);
        dotSpacing = DensityUtil.dpToPx(context, dotSpacing);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JalneTorColorPreView);
            dotRadius = (int) a.getDimension(1, dotRadius);
            dotSpacing = (int) a.getDimension(2, dotSpacing);
            maxDots = a.getInt(0, maxDots);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first centre sits one radius in from the padding, and each next dot moves by a
        // diameter plus the spacing; radius 8, spacing 4 and no padding put dots at x = 8, 28, 48.
        float cx = getPaddingLeft() + dotRadius;
        float cy = getPaddingTop() + dotRadius;
        for (int i = 0; i < previewColors.size() && i < maxDots; i++) {
            float x = (dotRadius * 2 + dotSpacing) * i + cx;
            EdgeEntity color = previewColors.get(i);
            paint.setColor(color.getRadius());
            canvas.drawCircle(x, cy, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        // E.g. 7 colours with maxDots 5, radius 8 and spacing 4 give a width of 5 * 16 + 4 * 4 =
        // 96 and a height of 16, each plus padding; an empty list measures as padding only.
        int displayDots = Math.min(previewColors.size(), maxDots);
        if (displayDots > 0) {
            width += displayDots * dotRadius * 2 + (displayDots - 1) * dotSpacing;
            height += dotRadius * 2;
        }
        setMeasuredDimension(width, height);
    }

    public void setPreviewColors(List<EdgeEntity> colors) {
        previewColors.clear();
        // A null list just empties the preview.
        if (colors != null) {
            previewColors.addAll(colors);
        }
        // A new list can change the dot count and therefore the size, so a layout pass is
        // requested as well as a redraw, which a list of the same size still needs.
        requestLayout();
        invalidate();
    }
}
