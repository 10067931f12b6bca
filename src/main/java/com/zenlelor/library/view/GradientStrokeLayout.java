/*
 * Paints a rounded-rectangle background behind this FrameLayout's children, chosen by state: a
 * disabled fill when disabled, a selected fill plus a vertical gradient outline when selected, and
 * a normal fill otherwise. A colour of 0 means that layer is not drawn. setColors stores the
 * colours but builds the gradient only once the height is known, so onSizeChanged calls it again
 * while no gradient exists. Children are drawn after the background in every state.
 */
package com.zenlelor.library.view;

import music.amplifier.volume.booster.equalizer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.DensityUtil;

public class GradientStrokeLayout extends FrameLayout {
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read from the styleable at index 1 with a default of 2 dp; cornerRadius comes from index 0
     * with a default of 8 dp.
     */
    private final float strokeWidth;
    /**
     * Inset that keeps the stroke, which straddles its path, inside bounds; e.g. a 6 px stroke is
     * drawn 3 px in from each edge.
     */
    private final float halfStroke;
    private final float cornerRadius;
    /**
     * Null until setColors runs with a non-zero height and at least one non-zero end colour.
     */
    private Shader shader;
    private int normalColor;
    private int disabledColor;
    private int selectedColor;
    private int startColor;
    private int endColor;

    public GradientStrokeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientStrokeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientStrokeLayout);
        strokeWidth = a.getDimensionPixelSize(1, DensityUtil.dpToPx(context, 2));
        halfStroke = strokeWidth / 2f;
        cornerRadius = a.getDimensionPixelSize(0, DensityUtil.dpToPx(context, 8));
        a.recycle();
    }

    public void setColors(int normal, int disabled, int selected, int startColor, int endColor) {
        normalColor = normal;
        disabledColor = disabled;
        selectedColor = selected;
        this.startColor = startColor;
        this.endColor = endColor;
        // A zero height means bounds are not sized yet; two zero end colours leave any earlier
        // shader in place.
        if (bounds.height() > 0 && (startColor != 0 || endColor != 0)) {
            shader = new LinearGradient(0, 0, 0, bounds.height(), startColor, endColor, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Disabled takes priority over selected; with no disabled colour, only the children are
        // drawn.
        if (!isEnabled()) {
            if (disabledColor == 0) {
                super.dispatchDraw(canvas);
                return;
            }
            // The paint is shared by the fill and stroke passes, so it is reset each time to drop
            // the previous shader, style and width.
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(disabledColor);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            super.dispatchDraw(canvas);
            return;
        }
        // The selected fill and the outline are independent, so either can be drawn without the
        // other.
        if (isSelected()) {
            if (selectedColor != 0) {
                paint.reset();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(selectedColor);
                paint.setAntiAlias(true);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            }
            if (shader != null) {
                paint.reset();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setShader(shader);
                paint.setAntiAlias(true);
                canvas.drawRoundRect(bounds.left + halfStroke, bounds.top + halfStroke, bounds.right - halfStroke, bounds.bottom - halfStroke, cornerRadius, cornerRadius, paint);
            }
            super.dispatchDraw(canvas);
            return;
        } else {
            if (normalColor == 0) {
                super.dispatchDraw(canvas);
                return;
            }
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // Retries building the shader now that bounds are known; once a shader exists it is not
        // rebuilt on later size changes, so its gradient keeps the height it was built with.
        if (shader == null) {
            setColors(normalColor, disabledColor, selectedColor, startColor, endColor);
        }
    }
}
