/*
 * Builds drawables in code: plain and stroked rounded rectangles, ripples whose mask shape matches
 * their content, and a two-layer progress drawable. Sizes are used as given with no dp conversion,
 * and each call returns a new drawable.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class DrawableFactory
{
    public static Drawable createOvalRippleDrawable(int normalColor, int pressedColor)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(normalColor);
        // The pressed colour becomes the ripple colour, and the oval ShapeDrawable is the mask
        // that limits the ripple to an oval.
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), gradientDrawable, new ShapeDrawable(new OvalShape()));
    }

    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int radius)
    {
        // Two equal stops give a solid fill. radius is the corner radius of both layers.
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{backgroundColor, backgroundColor});
        backgroundDrawable.setCornerRadius(radius);
        // This layer is wrapped in a ClipDrawable below, which shows a share of its width set by
        // its level, from 0 (hidden) to 10000 (full).
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressColor, progressColor});
        progressDrawable.setCornerRadius(radius);
        // 8388611 is Gravity.START, 1 is ClipDrawable.HORIZONTAL
        return createLayerDrawable(backgroundDrawable, new ClipDrawable(progressDrawable, 8388611, 1));
    }

    public static Drawable createRectRipple(int normalColor, int pressedColor)
    {
        // ColorDrawable has no shape of its own, so the rectangle mask keeps the ripple within the
        // drawable bounds.
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), new ColorDrawable(normalColor), new ShapeDrawable(new RectShape()));
    }

    public static Drawable createRoundRectDrawable(float radius, int color)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static Drawable createRoundRectRipple(int normalColor, int pressedColor, float radius)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(normalColor);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // filling all of them with radius matches the content's uniform corners.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), gradientDrawable, new ShapeDrawable(new RoundRectShape(radii, null, null)));
    }

    public static Drawable createStrokeRoundRectRipple(int radius, int strokeWidth, int strokeColor, int pressedColor)
    {
        // Passing fillColor 0 skips setColor, giving an outline with no fill.
        return createStrokeRoundRectRipple(radius, strokeWidth, strokeColor, 0, pressedColor);
    }

    /**
     * radius is the corner radius, strokeWidth the stroke width, strokeColor the stroke color,
     * fillColor the fill and pressedColor the ripple color.
     */
    public static Drawable createStrokeRoundRectRipple(int radius, int strokeWidth, int strokeColor, int fillColor, int pressedColor)
    {
        // In this overload the stroke and the corner radius are always set, while the fill is
        // optional.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radius);
        // A fillColor of 0 leaves setColor uncalled; the stroke is drawn either way.
        if (fillColor != 0)
        {
            gradientDrawable.setColor(fillColor);
        }
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), gradientDrawable, new ShapeDrawable(new RoundRectShape(radii, null, null)));
    }

    public static Drawable createLayerDrawable(Drawable background, Drawable progress)
    {
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        // Layer 0 (the background) and layer 1 (the clipped progress) get fixed ids, so callers
        // can look the layers up by id rather than by index.
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908301);
        return layerDrawable;
    }

    /**
     * Round rect without ripple: radius in px, a stroke of strokeWidth px in strokeColor around a
     * fill of fillColor.
     */
    public static Drawable createRoundedDrawable(int radius, int strokeWidth, int fillColor, int strokeColor)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(fillColor);
        // Fill and stroke are independent properties of the same shape, so setting the stroke
        // after the fill does not change the result.
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
}
