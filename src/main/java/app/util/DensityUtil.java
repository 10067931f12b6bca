package app.util;

import android.content.Context;
import android.graphics.Paint;

/**
 * dp/sp to pixel conversions.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds non-negative values: 10dp at density 2.625 is 26.25
        // + 0.5 = 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** sp to px, rounded to the nearest pixel. */
    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so text sizes follow it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    /** px to dp. */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Baseline y at which text drawn with paint is vertically centred on centerY. */
    public static float getBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative and bottom positive, so the baseline lands below centerY: top -40 and
        // bottom 10 give centerY + 15.
        return centerY - (fontMetrics.top + fontMetrics.bottom) / 2f;
    }
}
