/*
 * Horizontal seek bar whose track, fill, thumb and label are drawn from drawables given by XML
 * attributes or setters. Every progress change lands in setProgressValue, which clamps it to
 * 0..max, rebuilds the track, fill and thumb rectangles in updateRects, redraws and notifies the
 * listener. Drags move progress by the horizontal distance scaled to the track width. The pressed
 * flag kept in this class gates dragging and shows the gain label.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import music.amplifier.volume.booster.equalizer.R;


import app.util.ColorUtil;
import app.util.DensityUtil;

public class SeekBar2 extends View {

    //================= 刻度相关
    private int max      = 100;
    private int progress = 0;
    //================== 绘制相关
    private Drawable progressDrawable;
    private Drawable thumbDrawable;
    private Drawable thumbOverlayDrawable;
    /**
     * Track thickness in pixels; 0 means unset, and updateRects then fixes it at a quarter of the
     * view height.
     */
    private int      trackHeight = 0;
    private Rect     trackRect   = new Rect();
    private Rect     progressRect   = new Rect();
    private Rect     thumbRect   = new Rect();

    //================== 数值范围相关
    private int minValue;
    private int maxValue;

    private Paint textPaint;

    private PointF touchPoint = new PointF();
    /**
     * Drag state kept here instead of the View's own pressed state; isPressed and setPressed are
     * overridden to use it.
     */
    private boolean pressed;

    private ObjectAnimator progressAnimator;
    private OnProgressChangeListener listener;

    public SeekBar2(Context context, AttributeSet attr) {
        super(context, attr);

        TypedArray ta = getResources().obtainAttributes(attr, R.styleable.SeekBar2);

        // Attribute indices follow the order of R.styleable.SeekBar2; reordering that
        // array breaks this mapping.
        thumbDrawable = ta.getDrawable(4);
        thumbOverlayDrawable = ta.getDrawable(5);
        progressDrawable = ta.getDrawable(2);

        progress = ta.getInt(1, progress);
        trackHeight = ta.getDimensionPixelOffset(3, trackHeight);
        max = ta.getInt(0, max);
        ta.recycle();

        // Pushes the current enabled state into the overlay drawable now that it is loaded.
        setEnabled(isEnabled());
    }

    /**
     * Only x is tested, with 8 px of slack on each side of the thumb, so a press anywhere in that
     * column counts.
     */
    private boolean isTouchOnThumb(float x, float y) {
        return x > thumbRect.left - 8 && x < thumbRect.right + 8;
    }

    /**
     * Scales dx by max over the track width and truncates toward zero; e.g. track 400 px, max 100,
     * dx 10 → 2. Returns false when not pressed or when the move is worth less than one step, so
     * onTouchEvent keeps the old touch point and small moves add up.
     */
    private boolean dragProgressBy(float dx, float dy) {
        boolean result = false;
        if (isPressed()) {
            int newProgress = (int) (dx * max / trackRect.width());
            if (newProgress != 0) {
                setProgressValue(progress + newProgress, true);
                result = true;
            }
        }
        return result;
    }

    /**
     * 绘制progress
     */
    private void drawProgress(Canvas canvas) {
        if (progressDrawable == null) {
            return;
        }
        // A LayerDrawable is treated as a layer list: the background layer fills the track and the
        // fill layer is chosen by id according to the enabled state.
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;

            Drawable backgroundLayer = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (backgroundLayer != null) {
                backgroundLayer.setBounds(trackRect);
                backgroundLayer.draw(canvas);
            }

            // Disabled bars use the layer with id progress_close; if the chosen layer is missing,
            // only the background is drawn.
            int id = isEnabled() ? android.R.id.progress : R.id.progress_close;
            Drawable progressLayer = layerDrawable.findDrawableByLayerId(id);
            if (progressLayer == null) {
                return;
            }
            if (progressLayer instanceof ClipDrawable) {
                progressLayer.setBounds(trackRect);
                // A ClipDrawable keeps full track bounds and is clipped by its level (0 to 10000),
                // scaled by (track − half thumb) / track so the fill ends under the thumb.
                // Example: progress 50 of 100, track 400, thumb 40 → 5000 × 380 / 400 = 4750, i.e.
                // 190 px of fill with the thumb center at 200.
                progressLayer.setLevel((int) (progress * 10000F / max * (trackRect.width() - thumbRect.width() / 2) / trackRect.width()));
            } else {
                progressLayer.setBounds(progressRect);
            }
            progressLayer.draw(canvas);
        } else {
            progressDrawable.setBounds(progressRect);
            progressDrawable.draw(canvas);
        }
    }

    /**
     * Only while pressed, and only when getText returns a value for a valid range.
     */
    private void drawText(Canvas canvas) {
        if (!isPressed()) {
            return;
        }
        String text = getText();
        if (text == null) {
            return;
        }
        // Created on first use, so the text size is computed from the context when the first label
        // is drawn.
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(DensityUtil.sp2px(getContext(), 20.0F));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float textWidth = textPaint.measureText(text);
        // The label center sits 16 px plus half its width right of the thumb, but is pulled left
        // so its right edge stays 8 px inside the right padding. Example: width 500, padding 0,
        // text 40 px, thumb right 470 → min(472, 506) = 472.
        float x = Math.min(getWidth() - getPaddingRight() - 8 - textWidth / 2f,
                thumbRect.right + 16 + textWidth / 2f);
        float y = DensityUtil.getBaseline(textPaint, getHeight() / 2f);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * 绘制thumb
     */
    private void drawThumb(Canvas canvas) {
        // State is set from isEnabled on every draw, so enabled and disabled selectors follow
        // setEnabled; the overlay is drawn on top with the same bounds.
        if (thumbDrawable != null) {
            if (!isEnabled()) {
                thumbDrawable.setState(ColorUtil.DISABLED_STATE_SET);
            } else {
                thumbDrawable.setState(ColorUtil.ENABLED_STATE_SET);
            }

            thumbDrawable.setBounds(thumbRect);
            thumbDrawable.draw(canvas);
        }
        if (thumbOverlayDrawable != null) {
            if (!isEnabled()) {
                thumbOverlayDrawable.setState(ColorUtil.DISABLED_STATE_SET);
            } else {
                thumbOverlayDrawable.setState(ColorUtil.ENABLED_STATE_SET);
            }

            thumbOverlayDrawable.setBounds(thumbRect);
            thumbOverlayDrawable.draw(canvas);
        }
    }

    /**
     * Rebuilds all three rectangles from the size and current progress; it is called from
     * onSizeChanged, setProgressValue and setMax, and a zero size means not laid out yet.
     */
    private void updateRects(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        // The default is stored in the field, so later resizes keep the quarter of the first
        // laid-out height.
        if (trackHeight == 0) {
            trackHeight = height / 4;
        }
        float progressRatio = max > 0 ? (float) progress / max : 0f;
        // Without a thumb drawable the thumb is a square as tall as the content area; with one,
        // its intrinsic size is used.
        int thumbWidth = height - getPaddingTop() - getPaddingBottom();
        int thumbHeight = height - getPaddingTop() - getPaddingBottom();
        if (thumbDrawable != null) {
            thumbWidth = thumbDrawable.getIntrinsicWidth();
            thumbHeight = thumbDrawable.getIntrinsicHeight();
        }

        trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - thumbWidth,
                trackHeight);
        // The track is inset by half a thumb at each end and centered vertically. Example: width
        // 500, no padding, thumb 40 → track 20..480; progress 50 of 100 puts the fill end at 250
        // and the thumb at 230..270.
        trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (height - trackHeight) / 2);

        progressRect.set(trackRect);
        progressRect.right = (int) (trackRect.left + trackRect.width() * progressRatio);

        thumbRect.set(0, 0, thumbWidth, thumbHeight);
        thumbRect.offsetTo(progressRect.right - thumbWidth / 2, (height - thumbRect.height()) / 2);
    }

    /**
     * A drag call with an unchanged value returns early; a programmatic call always rebuilds and
     * redraws, but the listener hears only real changes.
     */
    public void setProgressValue(int progress, boolean onlyUpdateTrackRect) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (onlyUpdateTrackRect && this.progress == progress) {
            return;
        }

        boolean changed = this.progress != progress;
        this.progress = progress;
        updateRects(getWidth(), getHeight());
        invalidate();
        if (changed && listener != null) {
            // Only a drag passes true here (dragProgressBy); setProgress passes false.
            listener.onProgressChanged(this, progress, onlyUpdateTrackRect);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Maps progress onto minValue..maxValue, truncating toward zero instead of rounding, and adds
     * a plus sign to positive results. Example with −12..12 and max 100: progress 75 → "+6",
     * progress 30 → −4.8 → "-4". Unset or invalid ranges give null.
     */
    private String getText() {
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }
        int diff = (int) ((float) progress / (float) max * (float) (maxValue - minValue) +
                (float) minValue);
        String s;
        if (diff > 0) {
            s = "+" + diff;
        } else {
            s = String.valueOf(diff);
        }
        return s;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb is drawn over the fill, and the label over both.
        drawProgress(canvas);
        drawThumb(canvas);
        drawText(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateRects(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press off the thumb is consumed without pressing, so the following moves are
            // ignored.
            if (!isTouchOnThumb(event.getX(), event.getY())) {
                return true;
            }
            setPressed(true);
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // touchPoint advances only after a step was applied, so slow drags add up instead of
            // being lost.
            if (!dragProgressBy(event.getX() - touchPoint.x, event.getY() - touchPoint.y)) {
                return true;
            }
        } else {
            // Every other action, including up and cancel, ends the drag; the stop is reported
            // only if a drag had started.
            if (isPressed() && listener != null) {
                listener.onStopTrackingTouch(this);
            }
            setPressed(false);
            return true;
        }
        // Reached after a press on the thumb or a move that applied a step; this becomes the
        // reference point for the next move.
        touchPoint.set(event.getX(), event.getY());
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the overlay's state is synced here; the thumb's state is set in drawThumb.
        if (thumbOverlayDrawable != null) {
            thumbOverlayDrawable.setState(enabled ? ColorUtil.ENABLED_STATE_SET : ColorUtil.DISABLED_STATE_SET);
        }
        super.setEnabled(enabled);
    }

    public void setMax(int max) {
        if (max < 1) {
            max = 100;
        }
        if (this.max != max) {
            this.max = max;
            updateRects(getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * The listener hears drag start and end, and every progress change (fromUser is true for
     * changes made by dragging).
     */
    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only the local flag changes, then a redraw shows or hides the label.
        this.pressed = pressed;
        invalidate();
    }

    @Keep
    public void setProgress(int progress) {
        // ObjectAnimator in setProgressAnimation finds this setter through the property name
        // "progress", and @Keep keeps it; listeners get fromUser false.
        setProgressValue(progress, false);
    }

    /**
     * 带动画地改变刻度
     */
    public void setProgressAnimation(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        // An unchanged target leaves any running animation alone; otherwise the previous one is
        // cancelled so two animators do not fight over progress.
        if (this.progress != progress) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }

            // Over 1000 ms the animator calls setProgress with each intermediate value.
            progressAnimator = ObjectAnimator.ofInt(this, "progress", new int[]{getProgress(), progress});
            progressAnimator.setDuration(1000);
            progressAnimator.start();
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        // Bounds are assigned at draw time, so no rectangle rebuild is needed.
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    public void setThumb(Drawable thumbDrawable) {
        // Thumb size comes from updateRects, so a different intrinsic size takes effect at its
        // next call.
        this.thumbDrawable = thumbDrawable;
        invalidate();
    }

    public void setThumbColor(int color) {
        if (thumbDrawable != null) {
            // LightingColorFilter multiplies the thumb's colors by the given color; no redraw is
            // requested here.
            thumbDrawable.setColorFilter(new LightingColorFilter(color, 1));
        }
    }

    public void setThumbOverlayColor(ColorStateList color) {
        if (thumbOverlayDrawable != null) {
            // The tint list resolves against the drawable's state, so the state is re-applied
            // after tinting; postInvalidate works from any thread.
            DrawableCompat.setTintList(thumbOverlayDrawable, color);
            thumbOverlayDrawable.setState(isEnabled() ? ColorUtil.ENABLED_STATE_SET : ColorUtil.DISABLED_STATE_SET);
            postInvalidate();
        }
    }

    /**
     * onStartTrackingTouch follows a press on the thumb, onStopTrackingTouch the end of that drag,
     * and onProgressChanged each real change.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar2 seekBar);

        void onStopTrackingTouch(SeekBar2 seekBar);
    }
}
