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

/**
 * Rounded rectangle whose fill follows the enabled and selected state. When selected, a
 * top-to-bottom gradient outline is drawn over the fill. A color of 0 means that layer is skipped.
 */
public class GradientStrokeView extends View {
    private final RectF bounds;
    private int gradientEndColor;
    private Shader gradientShader;
    private int gradientStartColor;
    private final float halfStrokeWidth;
    private int normalColor;
    private final Paint paint;
    private int selectedColor;
    private final float strokeWidth;

    public GradientStrokeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GradientStrokeView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        this.paint = new Paint(1);
        this.bounds = new RectF();
        this.paint.setStyle(Paint.Style.FILL);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.GradientStrokeView);
        // Attribute 1 is the stroke width (2dp by default) and attribute 0 the corner radius (8dp
        // by default).
        this.strokeWidth = obtainStyledAttributes.getDimensionPixelSize(1, DensityUtil.dpToPx(context, 2.0f));
        // A stroke is centered on its path, so the outline is inset by half its width to stay
        // inside the view. With a 2 px stroke the path runs 1 px in from each edge.
        this.halfStrokeWidth = this.strokeWidth / 2.0f;
        this.cornerRadius = obtainStyledAttributes.getDimensionPixelSize(0, DensityUtil.dpToPx(context, 8.0f));
        obtainStyledAttributes.recycle();
    }

    public void setColors(int i2, int i3, int i4, int i5, int i6) {
        this.normalColor = i2;
        this.disabledColor = i3;
        this.selectedColor = i4;
        this.gradientStartColor = i5;
        this.gradientEndColor = i6;
        // The gradient spans the view height, so it can only be built after layout. Before that,
        // or when both ends are 0, the existing shader is left unchanged.
        if (this.bounds.height() > 0.0f && (i5 != 0 || i6 != 0)) {
            this.gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, this.bounds.height(), i5, i6, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (!isEnabled()) {
            if (this.disabledColor == 0) {
                return;
            }
            // Reset clears the shader and stroke settings left behind by the outline pass of an
            // earlier draw.
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.disabledColor);
            this.paint.setAntiAlias(true);
            RectF rectF = this.bounds;
            float f2 = this.cornerRadius;
            canvas.drawRoundRect(rectF, f2, f2, this.paint);
            return;
        }
        if (isSelected()) {
            if (this.selectedColor != 0) {
                this.paint.reset();
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(this.selectedColor);
                this.paint.setAntiAlias(true);
                RectF rectF2 = this.bounds;
                float f3 = this.cornerRadius;
                canvas.drawRoundRect(rectF2, f3, f3, this.paint);
            }
            // Drawn after the fill so the outline sits on top of it.
            if (this.gradientShader != null) {
                this.paint.reset();
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.strokeWidth);
                this.paint.setShader(this.gradientShader);
                this.paint.setAntiAlias(true);
                RectF rectF3 = this.bounds;
                float f4 = rectF3.left;
                float f5 = this.halfStrokeWidth;
                canvas.drawRoundRect(f4 + f5, rectF3.top + f5, rectF3.right - f5, rectF3.bottom - f5, this.cornerRadius, this.cornerRadius, this.paint);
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
        RectF rectF4 = this.bounds;
        float f6 = this.cornerRadius;
        canvas.drawRoundRect(rectF4, f6, f6, this.paint);
    }

    @Override // android.view.View
    protected void onSizeChanged(int i2, int i3, int i4, int i5) {
        super.onSizeChanged(i2, i3, i4, i5);
        this.bounds.set(0.0f, 0.0f, i2, i3);
        // Builds the shader that setColors could not create while the height was still 0.
        if (this.gradientShader == null) {
            setColors(this.normalColor, this.disabledColor, this.selectedColor, this.gradientStartColor, this.gradientEndColor);
        }
    }

    private int disabledColor;
    private final float cornerRadius;
}
