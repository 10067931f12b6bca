/*
 * Turns the application icon into a bitmap once and keeps it in a static field. The icon's own
 * bitmap is reused when it has one. Otherwise the drawable is rendered onto a new canvas.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The app icon as a bitmap, for a notification's large icon. Built once and kept.
 */
public class LargeIconUtils {

    /**
     * Never cleared, so later calls return the first bitmap whatever context they pass.
     */
    private static Bitmap largeIcon;

    private LargeIconUtils() {
    }

    public static Bitmap getLargeIcon(Context context) {
        if (largeIcon == null) {
            Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                largeIcon = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Vector or colour icons can report -1 as intrinsic size, and createBitmap rejects
                // sizes below 1, so each side is held at 1 pixel or more.
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must be set before draw, or the drawable paints into an empty rectangle.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                largeIcon = bitmap;
            }
        }
        return largeIcon;
    }
}
