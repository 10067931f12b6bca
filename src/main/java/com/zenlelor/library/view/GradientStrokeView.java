/*
 * Draws a rounded rectangle over the whole view, and its look follows the view's state. When
 * disabled or in the normal state it is a solid fill; when selected it is a solid fill with a
 * vertical gradient outline on top. Stroke width and corner radius are read once from XML
 * attributes in the constructor, while colors arrive through setColors. The gradient shader needs
 * the view's height, so setColors builds it only once bounds have a height, and onSizeChanged
 * calls setColors again while no shader exists. A color of 0 means onDraw skips that layer.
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
import android.view.View;

import app.util.DensityUtil;

public class GradientStrokeView extends View {
    private final RectF bounds;
    private int gradientEndColor;
    private Shader gradientShader;
    private int gradientStartColor;
    /**
     * Half of strokeWidth, used to pull the outline path inward so the centered stroke stays
     * inside bounds.
     */
    private final float halfStrokeWidth;
    private int normalColor;
    private final Paint paint;
    private int selectedColor;
    private final float strokeWidth;

    public GradientStrokeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GradientStrokeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bounds = new RectF();
        this.paint.setStyle(Paint.Style.FILL);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GradientStrokeView);
        // Falls back to 2 dp, converted by DensityUtil.dpToPx, when the attribute is absent.
        this.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.GradientStrokeView_gradientStrokeWidth, DensityUtil.dpToPx(context, 2.0f));
        this.halfStrokeWidth = this.strokeWidth / 2.0f;
        this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.GradientStrokeView_gradientCornerRadius, DensityUtil.dpToPx(context, 8.0f));
        typedArray.recycle();
    }

    public void setColors(int normal, int disabled, int selected, int gradientStart, int gradientEnd) {
        this.normalColor = normal;
        this.disabledColor = disabled;
        this.selectedColor = selected;
        this.gradientStartColor = gradientStart;
        this.gradientEndColor = gradientEnd;
        // A gradient needs a non-zero height to span, and both ends at 0 means no outline is
        // wanted; in either case any earlier shader is kept as it was.
        if (this.bounds.height() > 0.0f && (gradientStart != 0 || gradientEnd != 0)) {
            this.gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, this.bounds.height(), gradientStart, gradientEnd, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (!isEnabled()) {
            if (this.disabledColor == 0) {
                return;
            }
            // reset clears a shader or stroke setting left by an earlier selected pass, which
            // would otherwise override the solid color.
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.disabledColor);
            this.paint.setAntiAlias(true);
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            return;
        }
        if (isSelected()) {
            if (this.selectedColor != 0) {
                this.paint.reset();
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(this.selectedColor);
                this.paint.setAntiAlias(true);
                canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            }
            if (this.gradientShader != null) {
                this.paint.reset();
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.strokeWidth);
                this.paint.setShader(this.gradientShader);
                this.paint.setAntiAlias(true);
                // The stroke straddles its path, so the rectangle shrinks by half the stroke on
                // every side. With a 6 px stroke on 0..100 bounds, the path runs at 3..97 and the
                // outer edge lands on 0 and 100.
                canvas.drawRoundRect(this.bounds.left + this.halfStrokeWidth, this.bounds.top + this.halfStrokeWidth, this.bounds.right - this.halfStrokeWidth, this.bounds.bottom - this.halfStrokeWidth, this.cornerRadius, this.cornerRadius, this.paint);
                return;
            }
            return;
        }
        if (this.normalColor == 0) {
            return;
        }
        this.paint.reset();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.normalColor);
        this.paint.setAntiAlias(true);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set(0.0f, 0.0f, w, h);
        // Rebuilds only while no shader exists, which covers colors set before the first layout,
        // when the height was still 0.
        if (this.gradientShader == null) {
            setColors(this.normalColor, this.disabledColor, this.selectedColor, this.gradientStartColor, this.gradientEndColor);
        }
    }

    private int disabledColor;
    private final float cornerRadius;
}
