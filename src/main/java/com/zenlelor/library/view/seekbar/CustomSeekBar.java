/*
 * An abstract horizontal seek bar view that turns touches into an integer progress from 0 to max
 * and draws itself in three steps that subclasses supply: track, progress and thumb. onSizeChanged
 * lays out trackRect and touchArea from the view size, padding, haloRadius and trackHeight.
 * updateThumbRects derives thumbRect and haloRect from progress and trackRect, so subclasses must
 * set max and the radii before the view is sized. Every position mapping is mirrored when the
 * layout is right-to-left.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ColorUtils;
import app.util.ScreenUtil;

import com.zenlelor.library.view.seekbar.OnSeekBarChangeListener;

public abstract class CustomSeekBar extends View {
    protected final Rect trackRect = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect haloRect = new Rect();
    protected final RectF touchArea = new RectF();
    protected int progress;
    protected int max;
    protected boolean dragging;
    protected int viewWidth;
    protected int viewHeight;
    protected int thumbRadius;
    protected int cornerRadius;
    protected int trackHeight;
    protected int haloRadius;
    protected boolean doubleOrientation;

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Maps a touch x to progress after clamping x to the track. Example: a track from 40 to 240
     * with max 100 and x = 90 gives 25 left-to-right, or 75 right-to-left.
     */
    private void setProgress(float x) {
        int value;
        if (x < this.trackRect.left) {
            x = this.trackRect.left;
        } else if (x > this.trackRect.right) {
            x = this.trackRect.right;
        }
        if (ColorUtils.isRtl(getContext())) {
            value = Math.round(((this.trackRect.right - x) / this.trackRect.width()) * this.max);
        } else {
            value = Math.round(((x - this.trackRect.left) / this.trackRect.width()) * this.max);
        }
        this.progress = value;
        updateThumbRects();
        invalidate();
    }

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    protected abstract void drawTrack(Canvas canvas);

    protected void updateThumbRects() {
        int centerX;
        if (ColorUtils.isRtl(getContext())) {
            // Float math keeps the fraction exact. With progress 25, max 100 and a track from 40
            // to 240, centerX is 90 (LTR) or 190 (RTL).
            centerX = (int) (this.trackRect.left + ((1.0f - ((1.0f * this.progress) / this.max)) * this.trackRect.width()));
        } else {
            centerX = (int) (this.trackRect.left + (((1.0f * this.progress) / this.max) * this.trackRect.width()));
        }
        int centerY = this.trackRect.centerY();
        // Thumb and halo are squares centred on the same point; they differ only in radius.
        this.thumbRect.set(centerX - this.thumbRadius, centerY - this.thumbRadius, centerX + this.thumbRadius, centerY + this.thumbRadius);
        this.haloRect.set(centerX - this.haloRadius, centerY - this.haloRadius, centerX + this.haloRadius, centerY + this.haloRadius);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Asked on every event so a scrolling parent cannot take over a horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: each layer is painted over the previous one, leaving the thumb on top.
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // Example: haloRadius 26 gives a default height of 72 px.
        int defaultHeight = (this.haloRadius * 2) + 20;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST and UNSPECIFIED both fall back to the full screen width.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = screenWidth;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = defaultHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The track is inset by haloRadius on each side so the halo stays inside the view at
        // either end. Example: a 300x72 view, no padding, haloRadius 26 and trackHeight 10 give a
        // track from (26, 31) to (274, 41).
        int left = (getPaddingLeft() + this.haloRadius);
        int top = (this.viewHeight - this.trackHeight) / 2;
        this.trackRect.set(left, top, (this.viewWidth - getPaddingRight()) - this.haloRadius, top + this.trackHeight);
        // The touch target extends 20 px beyond the track on every side.
        this.touchArea.set(this.trackRect.left - 20.0f, this.trackRect.top - 20.0f, this.trackRect.right + 20.0f, 20.0f + this.trackRect.bottom);
        updateThumbRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb starts a drag without moving it; a press elsewhere in
                // touchArea jumps progress to that point; a press outside leaves dragging false.
                if (!this.thumbRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    if (this.touchArea.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        this.dragging = true;
                        setProgress(motionEvent.getX());
                    }
                } else {
                    this.dragging = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger coming down ends the drag just as lifting does.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (this.dragging) {
                    this.dragging = false;
                    invalidate();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging) {
                    setProgress(motionEvent.getX());
                    break;
                }
                break;
        }
        // Returning false for a down outside the targets means the rest of that gesture is not
        // delivered here.
        return this.dragging;
    }

    public void setDoubleOri(boolean doubleOrientation) {
        // Only stored and redrawn; subclasses decide what the flag changes in drawing.
        this.doubleOrientation = doubleOrientation;
        invalidate();
    }

    public void setOnCustomSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
    }

    /**
     * Unlike the touch path, the value is stored as given, with no clamp to 0..max.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateThumbRects();
        invalidate();
    }
}
