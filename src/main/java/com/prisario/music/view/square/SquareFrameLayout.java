package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenlelor.library.view.square.MeasurerFactory;

/**
 * FrameLayout whose size comes from a MeasurerFactory.SizeMeasurer (ratio of width and height).
 * The measurer is read from the SizeMeasure attributes and can be replaced with setSquare.
 */
public class SquareFrameLayout extends FrameLayout {
    private MeasurerFactory.SizeMeasurer measurer;

    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is null when the one-argument constructor is used.
        measurer = MeasurerFactory.fromAttributes(context, attrs);
    }

    public void setSquare(MeasurerFactory.SizeMeasurer measurer) {
        this.measurer = measurer;
        // Asks for a new layout so the new ratio applies at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a measurer, or after setSquare(null), the layout measures as a plain
        // FrameLayout.
        if (measurer != null) {
            // Only the sizes go in and the modes are dropped; the measurer returns full measure
            // specs, width first.
            int[] specs = measurer.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            widthMeasureSpec = specs[0];
            heightMeasureSpec = specs[1];
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
