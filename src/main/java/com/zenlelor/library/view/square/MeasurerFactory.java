/*
 * Chooses a size-measuring strategy from a method code and a ratio, given either directly or read
 * from layout attributes.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import music.amplifier.volume.booster.equalizer.R;

public class MeasurerFactory {
    /**
     * Code 1 derives width from height, and code 2 makes a square from the smaller side. Code 0,
     * or any unknown code, derives height from width.
     */
    public static SizeMeasurer create(int method, float ratio) {
        switch (method) {
            case 1:
                return new WidthRatioMeasurer(ratio);
            case 2:
                return new MinSideSquareMeasurer(ratio);
            case 0:
            default:
                return new HeightRatioMeasurer(ratio);
        }
    }

    public static SizeMeasurer fromAttributes(Context context, AttributeSet attrs) {
        int method = 0;
        float ratio = 1.0f;
        // Without attributes the defaults, method 0 and ratio 1, give a height equal to the width.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SizeMeasure);
            method = a.getInt(1, 0);
            ratio = a.getFloat(2, 1f);
            a.recycle();
        }
        return create(method, ratio);
    }

    public interface SizeMeasurer {
        int[] measure(int width, int height);
    }
}
