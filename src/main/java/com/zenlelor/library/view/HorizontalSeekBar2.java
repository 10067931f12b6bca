/*
 * Horizontal slider with a fixed range of 0 to 1000, drawn as a rounded track, a filled progress
 * segment and a tinted circular thumb. onMeasure sets thumbSize from barHeight and ratio.
 * onSizeChanged turns size, padding, progress and layout direction into trackBounds,
 * progressBounds and thumbBounds, and onDraw only paints those rectangles. Every progress change
 * goes through setProgressInternal, which reruns onSizeChanged with the current size and
 * invalidates. Touches drag the thumb by relative movement rather than jumping to the touch point,
 * and setProgressAnimation animates through the setProgress setter.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;


import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.DrawableLoader;

import music.amplifier.volume.booster.equalizer.R;

import app.util.ColorUtil;
import app.util.ViewUtils;

public class HorizontalSeekBar2 extends View {
    public int barHeight;
    private ObjectAnimator animator;
    public Drawable thumb;
    public int thumbSize;
    public float ratio;
    public Rect thumbBounds;
    public RectF trackBounds;
    public int trackColor;
    public int progressColor;
    public RectF progressBounds;
    public int disabledColor;
    private Paint paint;
    private final int max;
    private int progress;
    /**
     * True only while a drag that began on the thumb is in progress; isPressed reports this flag.
     */
    private boolean pressed;
    /**
     * Last touch position a drag was applied from; each move is measured against it.
     */
    private final PointF touchPoint;
    private OnSeekBarChangeListener listener;


    public HorizontalSeekBar2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HorizontalSeekBar2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.thumbBounds = new Rect();
        this.trackBounds = new RectF();
        this.progressBounds = new RectF();
        this.max = 1000;
        this.touchPoint = new PointF();
        init(context, attributeSet);
    }

    private boolean handleDrag(float dx, float dy) {
        // Converts pixels to progress units, truncating toward zero: on a 500 px track a 3 px move
        // gives 6, while a 0.4 px move gives 0. Only horizontal movement counts.
        int delta = (int) ((dx * 1000.0f) / this.trackBounds.width());
        if (ViewUtils.isRtl(this)) {
            delta *= -1;
        }
        // Returning false leaves touchPoint unchanged in onTouchEvent, so moves smaller than one
        // unit add up until they cross a whole unit instead of being lost.
        if (delta == 0) {
            return false;
        }
        setProgressInternal(this.progress + delta, true);
        return true;
    }

    private void drawProgress(Canvas canvas) {
        // At 0 nothing is drawn, so no rounded stub appears at the start of the track.
        if (this.progress <= 0) {
            return;
        }
        this.paint.setColor(isEnabled() ? this.progressColor : this.disabledColor);
        // A radius of half the bar height gives fully rounded ends.
        float radius = this.barHeight / 2.0f;
        canvas.drawRoundRect(this.progressBounds, radius, radius, this.paint);
    }

    private void drawTrack(Canvas canvas) {
        this.paint.setColor(this.trackColor);
        float radius = this.barHeight / 2.0f;
        canvas.drawRoundRect(this.trackBounds, radius, radius, this.paint);
    }

    private void drawThumb(Canvas canvas) {
        if (this.thumb == null) {
            return;
        }
        canvas.save();
        this.thumb.setBounds(this.thumbBounds);
        // Drawable state and tint both follow isEnabled, so the thumb takes progressColor when
        // enabled and disabledColor otherwise.
        this.thumb.setState(isEnabled() ? ColorUtil.enabledStates : ColorUtil.disabledStates);
        DrawableCompat.setTintList(this.thumb, ColorStateList.valueOf(isEnabled() ? this.progressColor : this.disabledColor));
        this.thumb.draw(canvas);
        canvas.restore();
    }

    private void init(Context context, AttributeSet attributeSet) {
        // The 12 default is in pixels, not dp; with the 2.2 ratio default it gives a 26 px thumb
        // once onMeasure truncates 26.4.
        TypedArray typedArray = context.getResources().obtainAttributes(attributeSet, R.styleable.HorizontalSeekBar2);
        if (typedArray != null) {
            this.barHeight = typedArray.getDimensionPixelSize(R.styleable.HorizontalSeekBar2_horizontalBarHeight, 12);
            this.ratio = typedArray.getFloat(R.styleable.HorizontalSeekBar2_horizontalThumbRatio, 2.2f);
            typedArray.recycle();
        }
        Theme theme = ThemeManager.getInstance().getTheme();
        Drawable d = DrawableLoader.getDrawable(context, R.drawable.thumb_circle);
        if (d != null) {
            // mutate gives this wrapped drawable its own state, so the tint set in drawThumb does
            // not spill onto other users of the same resource.
            this.thumb = DrawableCompat.wrap(d).mutate();
        }
        // Track and disabled colors are fixed ARGB values; only the progress color comes from the
        // theme.
        this.trackColor = 855638016;
        this.progressColor = theme.getAccentColor();
        this.disabledColor = -6710887;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private boolean isTouchInThumb(MotionEvent motionEvent) {
        // The hit area is the thumb grown by half its size on each side, so a 26 px thumb accepts
        // touches in a 52 px square around its center.
        boolean withinLeft = motionEvent.getX() >= this.thumbBounds.left - (this.thumbBounds.width() / 2.0f);
        boolean withinRight = motionEvent.getX() <= this.thumbBounds.right + (this.thumbBounds.width() / 2.0f);
        boolean withinTop = motionEvent.getY() >= this.thumbBounds.top - (this.thumbBounds.height() / 2.0f);
        boolean withinBottom = motionEvent.getY() <= this.thumbBounds.bottom + (this.thumbBounds.height() / 2.0f);
        if (withinLeft && withinRight && withinTop && withinBottom) {
            return true;
        }
        return false;
    }

    /**
     * Clamps to 0..1000. Geometry, redraw and the listener are touched only when the value really
     * changes. fromUser tells the listener whether the change came from a drag.
     */
    public void setProgressInternal(int value, boolean fromUser) {
        if (value < 0) {
            value = 0;
        }
        int clamped = 1000;
        if (value <= 1000) {
            clamped = value;
        }
        if (this.progress != clamped) {
            this.progress = clamped;
            // Reruns the geometry with the current size so progressBounds and thumbBounds follow
            // the new value; the override ignores the zero old sizes.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            OnSeekBarChangeListener onSeekBarChangeListener = this.listener;
            if (onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onProgressChanged(this, clamped, fromUser);
            }
        }
    }

    public int getMax() {
        return 1000;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override // android.view.View
    public boolean isPressed() {
        return this.pressed;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec. Height is always twice the thumb size plus vertical
        // padding, e.g. 52 px for a 26 px thumb.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
        // Computed before the height spec below, which depends on it, and before onSizeChanged
        // reads it to lay out the track.
        this.thumbSize = (int) (this.barHeight * this.ratio);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getPaddingBottom() + getPaddingTop() + this.thumbSize * 2, View.MeasureSpec.EXACTLY));
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Track width leaves half a thumb free at each end so the thumb stays inside the padding.
        // With width 300, no padding and a 26 px thumb, the track spans 13 to 287; for a 52 px
        // height and a 12 px bar, its top sits at 20.
        this.trackBounds.set(0.0f, 0.0f, ((w - getPaddingLeft()) - getPaddingRight()) - this.thumbSize, this.barHeight);
        this.trackBounds.offsetTo(getPaddingLeft() + (this.thumbSize / 2.0f), getPaddingTop() + (((h - getPaddingTop()) - getPaddingBottom()) - this.barHeight) / 2.0f);
        // Continuing that example, progress 500 gives fraction 0.5 and a progress right edge at 13
        // + 137 = 150 in left-to-right layout. In right-to-left layout the segment instead grows
        // leftward from the track's right end.
        float fraction = this.progress / ((float) getMax());
        this.progressBounds.set(this.trackBounds);
        if (ViewUtils.isRtl(this)) {
            this.progressBounds.left = this.trackBounds.right - (fraction * this.trackBounds.width());
            this.progressBounds.right = this.trackBounds.right;
        } else {
            this.progressBounds.right = (int) (this.trackBounds.left + (fraction * this.trackBounds.width()));
        }
        this.thumbBounds.set(0, 0, this.thumbSize, this.thumbSize);
        float progressEnd = ViewUtils.isRtl(this) ? this.progressBounds.left : this.progressBounds.right;
        // The thumb is centered on the progress end, so at 150 it spans 137 to 163. It is also
        // centered vertically in the padded height, with its top at 13 in the 52 px example.
        this.thumbBounds.offset((int) (progressEnd - (this.thumbSize / 2.0f)), getPaddingTop() + (int) ((((h - getPaddingTop()) - getPaddingBottom()) - this.thumbSize) / 2.0f));
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        // getAction is compared directly, so pointer actions carrying an index in the upper bits
        // reach the final branch and are ignored.
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Moves are ignored unless the gesture started on the thumb.
                    if (this.pressed && handleDrag(motionEvent.getX() - this.touchPoint.x, motionEvent.getY() - this.touchPoint.y)) {
                        this.touchPoint.set(motionEvent.getX(), motionEvent.getY());
                    }
                    return true;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
            }
            // Reached for both ACTION_UP and ACTION_CANCEL; the flag is cleared and the view
            // redrawn.
            this.pressed = false;
            invalidate();
            OnSeekBarChangeListener onSeekBarChangeListener = this.listener;
            if (onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onStopTrackingTouch(this);
            }
        } else {
            // A down outside the thumb area leaves pressed false, so later moves in that gesture
            // do nothing. Returning true still keeps the gesture coming to this view.
            this.pressed = isTouchInThumb(motionEvent);
            if (this.pressed) {
                this.touchPoint.set(motionEvent.getX(), motionEvent.getY());
                OnSeekBarChangeListener onSeekBarChangeListener2 = this.listener;
                if (onSeekBarChangeListener2 != null) {
                    onSeekBarChangeListener2.onStartTrackingTouch(this);
                }
            }
        }
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.listener = onSeekBarChangeListener;
    }

    @Keep
    public void setProgress(int value) {
        int clamped = 0;
        if (value >= 0) {
            clamped = value;
        }
        if (clamped > 1000) {
            clamped = 1000;
        }
        if (this.progress != clamped) {
            setProgressInternal(clamped, false);
        }
    }

    public void setProgressAnimation(int target) {
        ObjectAnimator objectAnimator = this.animator;
        // Cancels a running animation first so two animators never drive progress at once.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            this.animator = null;
        }
        if (target < 0) {
            target = 0;
        }
        if (target > 1000) {
            target = 1000;
        }
        if (this.progress != target) {
            // Each frame calls setProgress, so listeners see every intermediate value over the
            // 1200 ms run.
            this.animator = ObjectAnimator.ofInt(this, "progress", getProgress(), target);
            this.animator.setDuration(1200L);
            this.animator.start();
        }
    }

    /**
     * Callbacks for value changes and for the start and end of a thumb drag.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(HorizontalSeekBar2 horizontalSeekBar2, int progress, boolean fromUser);

        void onStartTrackingTouch(HorizontalSeekBar2 horizontalSeekBar2);

        void onStopTrackingTouch(HorizontalSeekBar2 horizontalSeekBar2);
    }
}
