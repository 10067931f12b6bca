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

/**
 * Horizontal seek bar holding an integer progress from 0 to max; subclasses draw the track,
 * progress and thumb, and this class handles layout, touch and RTL mirroring.
 */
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

    public CustomSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Maps a touch x coordinate to progress. The point is clamped to the track first, so the
     * result always stays within 0..max. Example: a track from 20 to 220 with max 100 and x = 120
     * gives 50.
     */
    private void setProgress(float f) {
        int round;
        if (f < ((float) this.trackRect.left)) {
            f = (float) this.trackRect.left;
        } else if (f > ((float) this.trackRect.right)) {
            f = (float) this.trackRect.right;
        }
        // In RTL the right end of the track means 0, so progress is measured from the right edge.
        if (ColorUtils.isRtl(getContext())) {
            round = Math.round(((((float) this.trackRect.right) - f) / ((float) this.trackRect.width())) * ((float) this.max));
        } else {
            round = Math.round(((f - ((float) this.trackRect.left)) / ((float) this.trackRect.width())) * ((float) this.max));
        }
        this.progress = round;
        updateThumbRects();
        invalidate();
    }

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    protected abstract void drawTrack(Canvas canvas);

    /**
     * Centres thumb and halo on the point for the current progress. This needs trackRect to be set
     * and max to be non-zero.
     */
    protected void updateThumbRects() {
        int i;
        if (ColorUtils.isRtl(getContext())) {
            // RTL mirrors the thumb: progress 0 sits at the right end and max at the left end.
            i = (int) (((float) this.trackRect.left) + ((1.0f - ((1.0f * ((float) this.progress)) / ((float) this.max))) * ((float) this.trackRect.width())));
        } else {
            i = (int) (((float) this.trackRect.left) + (((1.0f * ((float) this.progress)) / ((float) this.max)) * ((float) this.trackRect.width())));
        }
        int centerY = this.trackRect.centerY();
        this.thumbRect.set(i - this.thumbRadius, centerY - this.thumbRadius, i + this.thumbRadius, centerY + this.thumbRadius);
        this.haloRect.set(i - this.haloRadius, centerY - this.haloRadius, i + this.haloRadius, centerY + this.haloRadius);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Stops parent scrolling views from taking over the gesture, so horizontal drags stay with
        // the seek bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order sets the stacking: the track is drawn under the progress, and the thumb is drawn
        // on top.
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // When the size is not EXACTLY, width defaults to the screen width and height to the halo
        // diameter plus 20px of slack.
        int n = ScreenUtil.getScreenWidth(getContext());
        int i3 = (this.haloRadius * 2) + 20;
        int mode = MeasureSpec.getMode(i);
        int size = MeasureSpec.getSize(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size2 = MeasureSpec.getSize(i2);
        if (mode != 1073741824) {
            size = n;
        }
        if (mode2 != 1073741824) {
            size2 = i3;
        }
        setMeasuredDimension(size, size2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The track is inset by the halo radius on each side, so a halo at either end is not
        // clipped by the view bounds.
        int paddingLeft = (getPaddingLeft() + this.haloRadius);
        int i = (this.viewHeight - this.trackHeight) / 2;
        this.trackRect.set(paddingLeft, i, (this.viewWidth - getPaddingRight()) - this.haloRadius, i + this.trackHeight);
        // The touch area extends 20px beyond the track on every side, so taps just off the thin
        // track still start a drag.
        this.touchArea.set(((float) this.trackRect.left) - 20.0f, ((float) this.trackRect.top) - 20.0f, ((float) this.trackRect.right) + 20.0f, 20.0f + ((float) this.trackRect.bottom));
        updateThumbRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case 0:
                // A press on the thumb starts a drag without moving it. A press elsewhere in the
                // touch area jumps the progress to the touch point.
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
            case 1:
            case 3:
            // Up, cancel and a second pointer going down all end the drag.
            case 5:
                if (this.dragging) {
                    this.dragging = false;
                    invalidate();
                    break;
                }
                break;
            case 2:
                if (this.dragging) {
                    setProgress(motionEvent.getX());
                    break;
                }
                break;
        }
        // The view keeps receiving the gesture only while dragging; a press outside the touch area
        // returns false.
        return this.dragging;
    }

    public void setDoubleOri(boolean z) {
        this.doubleOrientation = z;
        invalidate();
    }

    /**
     * The listener is not stored, so no progress callbacks come from this class.
     */
    public void setOnCustomSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
    }

    /**
     * Sets progress without clamping, so callers must keep it within 0..max.
     */
    public void setProgress(int i) {
        this.progress = i;
        updateThumbRects();
        invalidate();
    }
}
