/*
 * Draws a selectable swatch: a rounded square filled with a vertical gradient built from the
 * colours of a SelectionSet, with a white-tinted check icon drawn on top while the view is
 * selected. onSizeChanged computes the square and icon bounds, onDraw creates the gradient from
 * those bounds on first draw, and setEdgeColor rebuilds it only once a gradient exists. Clicks are
 * forwarded, together with the current SelectionSet, to the registered EdgeColorClickListener.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import app.jalnetor.EdgeColorManager;
import app.theme.ThemeManager;

import app.util.DrawableLoader;

import app.model.SelectionSet;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DensityUtil;

public class EdgeColorView extends View implements View.OnClickListener {
    /**
     * Source of the gradient colours (getIds) and of the value getColorId returns; null until
     * setEdgeColor is called.
     */
    private SelectionSet edgeColor;
    private RectF bounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EdgeColorClickListener clickListener;
    /**
     * Built lazily, because its endpoints come from bounds, which are only filled in by
     * onSizeChanged.
     */
    LinearGradient gradient;
    private Drawable checkDrawable;
    private int cornerRadius;

    public EdgeColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 5));
        cornerRadius = DensityUtil.dpToPx(context, 4);
        setOnClickListener(this);

        // The drawable is wrapped and mutated so that tinting it gives this view its own state
        // instead of changing the shared resource state.
        Drawable drawable = DrawableLoader.getDrawable(context, R.drawable.lighting_preset_color_select);
        if (drawable != null) {
            checkDrawable = DrawableCompat.wrap(drawable).mutate();
        }
        if (checkDrawable != null) {
            DrawableCompat.setTint(checkDrawable, 0xffffffff);
        }
    }

    public int getColorId() {
        // Returns 0 while no colour set has been assigned.
        if (edgeColor == null) {
            return 0;
        }
        return edgeColor.getType();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onColorClick(v, edgeColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Building the gradient at first draw means bounds.top and bounds.bottom are already set;
        // it runs top to bottom with one position per colour.
        if (gradient == null && edgeColor != null) {
            gradient = new LinearGradient(0, bounds.top, 0, bounds.bottom, edgeColor.getIds(), EdgeColorManager.getGradientPositions(edgeColor.getIds().length), Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        if (gradient != null) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        // The check icon is drawn above the swatch, and only while the view is selected.
        if (isSelected() && checkDrawable != null) {
            checkDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The swatch is a centred square whose side is 80% of the shorter side; e.g. w=100, h=60
        // gives size 48 and bounds left 26, top 6, right 74, bottom 54.
        float size = Math.min(w, h) * 0.8f;
        bounds.left = (w - size) / 2;
        bounds.top = (h - size) / 2;
        bounds.right = (w + size) / 2;
        bounds.bottom = (h + size) / 2;

        if (checkDrawable != null) {
            // The icon side is the shorter side divided by 2.7 and truncated, so a shorter side of
            // 60 gives a 22 px icon, centred in the view.
            int dp = (int) (Math.min(w, h) / 2.7);
            checkDrawable.setBounds((w - dp) / 2, (h - dp) / 2, (w + dp) / 2, (h + dp) / 2);
        }
    }

    public void setEdgeColor(SelectionSet edgeColor) {
        this.edgeColor = edgeColor;
        // The gradient is rebuilt here only if one already exists; otherwise onDraw builds it from
        // the new set on the next draw.
        if (gradient != null) {
            gradient = new LinearGradient(0, bounds.top, 0, bounds.bottom, edgeColor.getIds(), EdgeColorManager.getGradientPositions(edgeColor.getIds().length), Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (checkDrawable != null) {
            // When disabled, the check is tinted with the theme's disabled colour instead of
            // white.
            DrawableCompat.setTint(checkDrawable, enabled ? 0xffffffff : ThemeManager.getInstance().getTheme().getDisabledColor());
        }
    }

    public void setOnEdgeColorViewClickListener(EdgeColorClickListener listener) {
        clickListener = listener;
    }

    public interface EdgeColorClickListener {
        void onColorClick(View view, SelectionSet color);
    }
}
