/*
 * Draws a number centered in a square view, with the number taken from AppWallManager's count. On
 * attach it reads the current count and registers as a listener, and on detach it unregisters, so
 * updates arrive only while the view is in a window. A positive count replaces the text and shows
 * the view. Zero or less keeps the old text but hides the view, which still takes its space in the
 * layout.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.AppWallManager;

import com.prisario.appwall.data.AppWallObserver;

public class AppWallCountView extends View implements AppWallObserver.GiftDataListener {
    private Paint paint;
    private float textSize;
    private float padding;
    private String text;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = 16;
        padding = 6;
        text = "7";
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        // Reads two dimensions from the view's styled attributes, keeping the defaults set above
        // (16 and 6 pixels) when an attribute is absent.
        TypedArray tv = context.obtainStyledAttributes(attrs, R.styleable.AppWallCountView);
        textSize = tv.getDimension(1, textSize);
        padding = tv.getDimension(0, padding);
    }

    public static float baselineY(Paint paint, float cy) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Places the baseline so the font's full top-to-bottom extent is centered on cy; with
        // descent 4, top -20 and bottom 6 the result is cy - 4 + 13 = cy + 9.
        return cy - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    /**
     * 测量文字高度：独立于传入的字符串，只与字体大小和字体有关
     */
    public static int textHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Rounds the ascent-to-descent span up to whole pixels; ascent -14.8 and descent 3.9 give
        // 18.7, which becomes 19.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs text and visibility before registering, so the view is correct before the first
        // change event arrives.
        onDataChanged();
        AppWallManager.getInstance().addObserver(this);
    }

    @Override
    public void onDataChanged() {
        int count = AppWallManager.getInstance().getCount();
        if (count > 0) {
            setText(String.valueOf(count));
        }
        setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppWallManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Counts of two or more characters are drawn at 72% of the text size so they fit the
        // square; a single character keeps full size and is nudged 2 px up and 0.5 px left.
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text, getWidth() / 2f, baselineY(paint, getHeight() / 2f) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text, getWidth() / 2f - 0.5f, baselineY(paint, getHeight() / 2f) - 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        // The view is always square and ignores the parent's specs; a text height of 19 with
        // padding 6 gives a 25 by 25 view.
        int size = (int) (textHeight(paint) + padding);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
