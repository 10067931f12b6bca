/*
 * RelativeLayout whose height is forced to its measured width times a ratio read from XML, giving
 * a square by default.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import music.amplifier.volume.booster.equalizer.R;

/**
 * <b>Description</b>: 宽高比例可调的正方形<br/>
 */

public class SquareLayout extends RelativeLayout {


    /**
     * Height divided by width, read from attribute index 0; 1.5 makes a 300 px wide layout 450 px
     * tall.
     */
    private float ratio = 1f;//高/宽

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        ratio = a.getFloat(0, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec alone; an unspecified width spec gives 0, and then
        // the height is 0 too.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();

        int width = childWidthSize;
        int height = (int) (width * ratio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Both sizes go to RelativeLayout as exact specs, so children are measured inside the
        // forced box and the incoming height spec is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
