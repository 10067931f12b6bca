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
    public static Drawable createOvalRippleDrawable(int i, int i2)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 1 is GradientDrawable.OVAL.
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(i);
        // The oval mask keeps the ripple inside the circle.
        return new RippleDrawable(ColorStateList.valueOf(i2), gradientDrawable, new ShapeDrawable(new OvalShape()));
    }

    public static Drawable createProgressDrawable(int i, int i2, int i3)
    {
        int i4 = i;
        // Two equal stops give a solid fill. i3 is the corner radius of both layers.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{i4, i4});
        float f = (float) i3;
        gradientDrawable.setCornerRadius(f);
        i4 = i2;
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{i4, i4});
        progressDrawable.setCornerRadius(f);
        // 8388611 is Gravity.START, 1 is ClipDrawable.HORIZONTAL
        return createLayerDrawable(gradientDrawable, new ClipDrawable(progressDrawable, 8388611, 1));
    }

    public static Drawable createRectRipple(int i, int i2)
    {
        return new RippleDrawable(ColorStateList.valueOf(i2), new ColorDrawable(i), new ShapeDrawable(new RectShape()));
    }

    public static Drawable createRoundRectDrawable(float f, int i)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(f);
        gradientDrawable.setColor(i);
        return gradientDrawable;
    }

    public static Drawable createRoundRectRipple(int i, int i2, float f)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(f);
        gradientDrawable.setColor(i);
        // RoundRectShape takes eight radii, an x and a y value for each corner.
        float[] fArr = new float[8];
        Arrays.fill(fArr, f);
        return new RippleDrawable(ColorStateList.valueOf(i2), gradientDrawable, new ShapeDrawable(new RoundRectShape(fArr, null, null)));
    }

    /**
     * Delegates with fill color 0, which draws the stroke only.
     */
    public static Drawable createStrokeRoundRectRipple(int i, int i2, int i3, int i4)
    {
        return createStrokeRoundRectRipple(i, i2, i3, 0, i4);
    }

    /**
     * i is the corner radius, i2 the stroke width, i3 the stroke color, i4 the fill and i5 the
     * ripple color.
     */
    public static Drawable createStrokeRoundRectRipple(int i, int i2, int i3, int i4, int i5)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(i2, i3);
        float f = (float) i;
        gradientDrawable.setCornerRadius(f);
        // A fill of 0 leaves the background color unset, so only the stroke is drawn.
        if (i4 != 0)
        {
            gradientDrawable.setColor(i4);
        }
        float[] fArr = new float[8];
        Arrays.fill(fArr, f);
        return new RippleDrawable(ColorStateList.valueOf(i5), gradientDrawable, new ShapeDrawable(new RoundRectShape(fArr, null, null)));
    }

    public static Drawable createLayerDrawable(Drawable drawable, Drawable drawable2)
    {
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, drawable2});
        // 16908288 and 16908301 are android.R.id.background and android.R.id.progress. ProgressBar
        // finds its layers by these ids.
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
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
}
