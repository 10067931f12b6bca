/*
 * Resolves a drawable resource id through AppCompatResources so vector drawables inflate as well
 * as bitmaps. getDrawable and loadDrawable only forward to load.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads a drawable resource, vector drawables included; null for resource id 0.
 */
public class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable load(Context context, int resId) {
        // Id 0 names no resource, so it returns null here instead of reaching a lookup that would
        // throw.
        if (resId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return load(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return load(context, resId);
    }
}
