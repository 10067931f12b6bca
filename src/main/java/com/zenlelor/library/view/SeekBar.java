/*
 * Vertical seek bar that maps an integer progress from 0 to max onto a rounded track filling from
 * the bottom, with a thumb, tick marks on both sides and a gain label shown while dragging. Touch
 * drags, setProgress and the ObjectAnimator behind setProgressAnimation all end in updateProgress.
 * updateProgress clamps the value, rebuilds the cached rectangles through onSizeChanged, redraws
 * and notifies the listener. onDraw only reads that cached geometry, so it must be rebuilt
 * whenever size or progress changes. The dB range from setRange (−15 to 15 after init) affects
 * only the label text, never the stored progress.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.zenlelor.library.view.EnableTipsListener;

import app.util.DensityUtil;

public class SeekBar extends View {

    private Context context;
    private int viewWidth;
    private int viewHeight;
    private int paddingTopPx;
    // 滑动条相关参数
    private int trackWidth;
    private int trackColor;
    private int activeColor;
    private int tickColor;
    /**
     * Number of equal intervals the track height is split into; onDraw draws marks only at the
     * inner positions 1 to tickCount − 1, so the two track ends get none.
     */
    private int tickCount = 14;
    /**
     * Thumb width as a multiple of trackWidth, read from a dimension resource; the thumb height
     * then follows the drawable's aspect ratio.
     */
    private float thumbScale;
    private Drawable thumbDrawable;
    /**
     * Drawn over thumbDrawable with the same bounds and given activeFilter or disabledFilter, so
     * only this layer changes color with the enabled state.
     */
    private Drawable thumbOverlayDrawable;
    private RectF trackRect = new RectF();
    private RectF progressRect = new RectF();
    private Rect thumbBounds = new Rect();

    // 滑动条刻度相关参数
    private float tickSpacing;      // 刻度间距
    private float tickStartY;       // 起始Y坐标
    // 左侧刻度线X坐标（长刻度）
    private float leftTickOuterX;
    private float leftTickOuterEnd;     // 左侧长刻度线结束X
    private float leftTickInnerX;       // 左侧短刻度线X坐标
    private float leftTickInnerEnd;     // 左侧短刻度线结束X
    private float rightTickOuterStart;  // 右侧长刻度线开始X
    private float rightTickOuterX;      // 右侧长刻度线X坐标
    private float rightTickInnerStart;  // 右侧短刻度线开始X
    private float rightTickInnerX;      // 右侧短刻度线X坐标

    // dB值相关参数
    /**
     * 最小值
     */
    private int minValue;
    /**
     * 最大值
     */
    private int maxValue;

    // 绘图相关参数
    /**
     * 滑轨
     */
    private Paint trackPaint;
    private Paint tickPaint;
    private Paint textPaint;
    private int   textSizePx;

    private LightingColorFilter activeFilter;
    private LightingColorFilter disabledFilter;

    private int markIndex;

    // 当前刻度
    private int   progress = 0;
    // 最大刻度
    private int   max      = 1000;

    /**
     * Only one progress animation runs at a time; setProgressAnimation and
     * setProgressWithoutAnimation cancel it before changing progress.
     */
    private ObjectAnimator progressAnimator;

    //===== 接口使用参数
    private PointF                 touchPoint = new PointF();
    private OnProgressChangeListener listener;

    //===== ui样式
    private boolean darkTheme = false;

    /**
     * init reads the theme from ThemeManager once here, so later theme changes must go through
     * setColorTheme.
     */
    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Scales the vertical finger movement by max over the track height and negates it because
     * screen y grows downward, so dragging up raises progress. Example: track 500 px high, max
     * 1000, dy −10 → delta 20. A move worth less than one step gives 0 and returns false, and the
     * caller then keeps the old touch point so small moves add up.
     */
    private boolean dragByDelta(float dx, float dy, int oldProgress, int max) {
        int delta     = -(int) (dy * max / trackRect.height());
        int newBuffer = oldProgress + delta;
        if (delta != 0) {
            updateProgress(newBuffer, true);
            return true;
        }
        return false;
    }

    /**
     * 转换成分贝值
     */
    private String formatDecibel(int progress, int max) {
        // A range of 0..0 counts as unset and an empty or inverted range as invalid; both give
        // null so callers can fall back.
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }

        // Linear map from 0..max onto minValue..maxValue, rounded. With −15..15 and max 1000:
        // progress 500 → 0, 1000 → 15, 0 → −15, giving "0dB", "15dB" and "-15dB".
        int v = Math.round((float) progress / (float) max * (float) (maxValue - minValue) + minValue);
        return (v < 0 ? "-" + Math.abs(v) : v) + "dB";
    }

    /**
     * 将刻度转换成带正负号的增益文本
     *
     * @param increase 刻度值
     * @return 增益文本，范围无效时为null
     */
    private String formatGain(int increase, int max) {
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }

        // Same mapping as formatDecibel, but positive results get a plus sign and no unit is
        // added. Example with −15..15 and max 1000: progress 750 → 7.5 → rounded to 8 → "+8";
        // progress 400 → −3 → "-3".
        int v = Math.round((float) increase / (float) max * (float) (maxValue - minValue) + minValue);
        String s;
        if (v == 0) {
            s = String.valueOf(v);
        } else if (v > 0) {
            s = "+" + v;
        } else {
            s = String.valueOf(v);
        }
        return s;
    }

    /**
     * Never returns null: an unset or invalid range is reported as "0dB". getNumberText uses this
     * for the current progress.
     */
    public String formatProgress(final int progress) {
        String s = formatDecibel(progress, max);
        if (s == null) {
            s = "0dB";
        }

        return s;
    }

    /**
     * Runs from the constructor, so every size, paint, color and filter that onSizeChanged and
     * onDraw read is set before the first layout.
     */
    public void init(Context context) {
        this.context = context;
        Resources res   = context.getResources();
        Theme     theme = ThemeManager.getInstance().getTheme();

        trackWidth = context.getResources().getDimensionPixelSize(R.dimen.seek_bar_progress_width);
        thumbScale = context.getResources().getDimension(R.dimen.seek_bar_thumb_scale);

        trackColor = theme.getSliderProgressColor();
        activeColor = theme.getAccentColor();
        tickColor = theme.getSliderTrackColor();
        thumbDrawable = res.getDrawable(theme.getSeekbarThumb());
        thumbOverlayDrawable = res.getDrawable(theme.getSeekbarThumbPressed());
        darkTheme = theme.isSpecialTheme();

        textSizePx = DensityUtil.sp2px(context, 22.0F);

        // Default label range; setRange does not redraw, so a new range shows at the next draw.
        setRange(-15, 15);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(DensityUtil.dp2px(context, 1.4f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A fixed dark label color on the special theme and white otherwise; setColorTheme later
        // uses the accent color for the special theme instead.
        textPaint.setColor(darkTheme ? 0xFF1F2638 : 0xFFFFFFFF);
        textPaint.setTextSize(textSizePx);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // color filter用于Thumb的选中态（自定义颜色）
        int accentColor = theme.getAccentColor();
        // LightingColorFilter multiplies the overlay's colors, tinting it with the accent when
        // enabled and grey when disabled.
        activeFilter = new LightingColorFilter(accentColor, 1);
        disabledFilter = new LightingColorFilter(0xFF808080, 1);
    }

    /**
     * Both ends 0, or min ≥ max, make formatGain return null so no label is drawn, and make
     * formatProgress fall back to "0dB".
     */
    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * 内部刻度变化（确保progress在合法范围，包含刷新控件）<br/>
     * 调用场景：手势拉动
     *
     * @param progress 刻度值
     * @param fromUser 是否由用户操作引起
     */
    public void updateProgress(int progress, boolean fromUser) {
        // Clamping covers drags that overshoot either end; a value already at the limit then
        // counts as unchanged and fires no callback.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {
            this.progress = progress;
            // Geometry depends on progress, so onSizeChanged is reused with the current size;
            // before layout the size is 0, it returns at once, and the first real size change
            // builds the rectangles.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            // Called only for real changes and after the field is updated, so getProgress inside
            // the callback returns the new value.
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception while drawing is printed and swallowed, skipping the rest of that frame.
        // Order is track, fill, ticks, thumb, label, so the thumb covers the fill end.
        try {
            // 绘制背景滑轨
            trackPaint.setColor(trackColor);
            canvas.drawRoundRect(trackRect, trackWidth / 2f, trackWidth / 2f, trackPaint);

            // 绘制进度
            if (progress > 0) {
                trackPaint.setColor(isEnabled() ? activeColor : 0xFF808080);
                canvas.drawRoundRect(progressRect, trackWidth / 2f, trackWidth / 2f, trackPaint);
            }

            // 绘制刻度
            for (int i = 0; i < tickCount + 1; i++) {
                // Positions 0 and tickCount fall on the track ends and are skipped, leaving marks
                // 1 to 13 with the default count.
                if (i <= 0 || i >= tickCount) {
                    continue;
                }

                // 每4个刻度画一个长刻度，其他画短刻度
                if ((i - 1) % 4 == 0) {
                    float y = tickStartY + i * tickSpacing;

                    canvas.drawLine(leftTickOuterX, y, leftTickOuterEnd, y, tickPaint);
                    canvas.drawLine(rightTickOuterStart, y, rightTickOuterX, y, tickPaint);
                } else {
                    float y = tickStartY + i * tickSpacing;

                    canvas.drawLine(leftTickInnerX, y, leftTickInnerEnd, y, tickPaint);
                    canvas.drawLine(rightTickInnerStart, y, rightTickInnerX, y, tickPaint);
                }
            }

            if (thumbDrawable != null && thumbOverlayDrawable != null) {
                // The filter is re-applied each frame, so a change of the enabled state shows at
                // the next draw.
                thumbOverlayDrawable.setColorFilter(isEnabled() ? activeFilter : disabledFilter);

                thumbDrawable.setBounds(thumbBounds);
                thumbOverlayDrawable.setBounds(thumbBounds);

                thumbDrawable.draw(canvas);
                thumbOverlayDrawable.draw(canvas);
            }

            // 绘制数值显示
            if (dragging) {
                // The label shows only while a drag is running, and an unset or invalid range
                // skips it.
                String text = formatGain(progress, max);
                if (text != null) {
                    float textHeight = textPaint.getTextSize();

                    float x  = viewWidth / 2f;
                    // The label center sits 16 px plus half the text height above the thumb, but
                    // no higher than the top padding plus 8 px plus half the text height. Example:
                    // text 60 px, padding 0, thumb top 100 → max(38, 54) = 54.
                    float y2 = Math.max(paddingTopPx + textHeight / 2 + 8, thumbBounds.top - 16 - textHeight / 2);
                    float y  = DensityUtil.getBaseline(textPaint, y2);

                    canvas.drawText(text, x, y, textPaint);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero size occurs before layout and when updateProgress runs on a view not laid out yet;
        // returning keeps the old geometry.
        if (w == 0 || h == 0) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
        paddingTopPx = getPaddingTop();

        // 计算进度位置
        float progressRatio = max > 0 ? (float) progress / max : 0f;

        // 计算Thumb的实际高度（考虑宽高比）
        int thumbWidth      = (int) (trackWidth * thumbScale);
        // Without a drawable the thumb is square; with one, height follows its intrinsic aspect
        // ratio, e.g. width 60 with a 100×50 drawable gives height 30.
        int thumbHeight = thumbWidth;
        if (thumbDrawable != null) {
            int drawableWidth  = thumbDrawable.getIntrinsicWidth();
            int drawableHeight = thumbDrawable.getIntrinsicHeight();
            float aspectRatio = drawableHeight / (float) drawableWidth;
            thumbHeight = (int) (thumbWidth * aspectRatio);
        }

        // 修改滑轨矩形区域，减去thumb高度
        trackRect.set(
                0,
                0,
                trackWidth,
                viewHeight - getPaddingTop() - getPaddingBottom() - thumbHeight
        );
        // 滑轨居中，考虑thumb高度
        trackRect.offsetTo((viewWidth - trackWidth) / (float) 2, getPaddingTop() + thumbHeight / (float) 2);

        // 计算进度位置（从下往上）
        progressRect.set(trackRect);
        // The track is one thumb height shorter than the content and starts half a thumb below the
        // top padding, so a thumb centered on either end stays inside. Example: height 600, no
        // padding, thumb 60 → track 30..570; progress 500 of 1000 → fill top 570 − 540 × 0.5 =
        // 300.
        progressRect.top = (int) (trackRect.bottom - trackRect.height() * progressRatio);

        // 修改Thumb边界
        thumbBounds.set(0, 0, thumbWidth, thumbHeight);
        // Centered horizontally in the view and vertically on the fill top, so in that example the
        // thumb starts at y 270.
        thumbBounds.offsetTo(
                (viewWidth - thumbBounds.width()) / 2,
                (int) (progressRect.top - thumbHeight / 2)
        );

        // 计算各参数
        int halfWidth = trackWidth / 2;

        // 计算刻度间距
        tickSpacing = trackRect.height() / tickCount;
        // Every mark is shifted down by half the stroke width; with tickCount 14 and a 540 px
        // track the spacing is about 38.6 px.
        tickStartY = trackRect.top + tickPaint.getStrokeWidth() / (float) 2;

        float padding = 5;// 刻度线和滑轨的间距
        int paddingPx  = DensityUtil.dp2px(context, padding);

        // 左侧刻度线坐标（每4个刻度画一个长刻度）
        leftTickOuterX = trackRect.left - trackWidth - paddingPx;
        leftTickOuterEnd = trackRect.left - paddingPx;
        leftTickInnerX = trackRect.left - halfWidth - paddingPx;
        leftTickInnerEnd = trackRect.left - paddingPx;

        // 右侧刻度线坐标
        rightTickOuterStart = trackRect.right + paddingPx;
        rightTickOuterX = trackRect.right + trackWidth + paddingPx;
        rightTickInnerStart = trackRect.right + paddingPx;
        rightTickInnerX = trackRect.right + halfWidth + paddingPx;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touch; the hint callback needs both setIsShowEnableTips(true)
        // and a listener from setShowEnableTips.
        if (!isEnabled()) {
            if (showEnableTips) {
                if (enableTipsListener != null) {
                    enableTipsListener.onShowEnableTips();
                }
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the thumb's vertical band is checked, so a press at any x at the thumb's
                // height starts a drag. The event is consumed either way, but moves do nothing
                // unless dragging.
                boolean inThumbArea = event.getY() >= thumbBounds.top &&
                        event.getY() <= thumbBounds.bottom;
                dragging = inThumbArea;
                if (dragging) {
                    invalidate();
                    touchPoint.set(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStartTracking(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = event.getX() - touchPoint.x;
                    float dy = event.getY() - touchPoint.y;
                    // The touch point moves on only when a step was applied, so sub-step movements
                    // accumulate.
                    if (dragByDelta(dx, dy, progress, max)) {
                        touchPoint.set(event.getX(), event.getY());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onStopTracking fires on every up or cancel, including gestures whose press
                // missed the thumb.
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
        }
        return true;
    }

    private boolean dragging;

    /**
     * Swaps colors for a new theme without reloading the thumb drawables or disabledFilter; a null
     * theme is ignored.
     */
    public void setColorTheme(Theme theme) {
        if (theme == null) {
            return;
        }
        trackColor = theme.getSliderProgressColor();
        activeColor = theme.getAccentColor();
        tickColor = theme.getSliderTrackColor();
        darkTheme = theme.isSpecialTheme();

        if (textPaint != null) {
            textPaint.setColor(darkTheme ? theme.getAccentColor() : 0xffffffff);
        }

        if (tickPaint != null) {
            tickPaint.setColor(tickColor);
        }

        int accentColor = theme.getAccentColor();
        // activeFilter is rebuilt because its color is fixed at creation; the null check only
        // matters before init has run.
        if (activeFilter != null) {
            activeFilter = new LightingColorFilter(accentColor, 1);
        }

        invalidate();
    }

    public OnProgressChangeListener getListener() {
        return listener;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public int getMax() {
        return max;
    }

    public String getNumberText() {
        return formatProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setIsShowEnableTips(boolean showEnableTips) {
        this.showEnableTips = showEnableTips;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    /**
     * 带动画地改变刻度
     */
    public void setProgressAnimation(int progress) {
        // Any running animation is cancelled first so it cannot overwrite the new target; if the
        // target equals the current progress, nothing new starts.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {

            // Over 1000 ms the animator calls setProgress with each intermediate value, and each
            // one reaches the listener with fromUser false.
            progressAnimator = ObjectAnimator.ofInt(this, "progress", new int[]{getProgress(), progress});
            progressAnimator.setDuration(1000);
            progressAnimator.start();
        }
    }

    public void setProgressWithoutAnimation(int progress) {
        // Cancelling first stops a pending animation from moving progress away from this value
        // afterwards.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progress);
    }

    private boolean showEnableTips = false;

    private EnableTipsListener enableTipsListener;

    public void setShowEnableTips(EnableTipsListener enableTipsListener) {
        this.enableTipsListener = enableTipsListener;
    }

    /**
     * onProgressChanged follows each real change, onStartTracking follows a press on the thumb
     * band, and onStopTracking follows every up or cancel while enabled.
     */
    public interface OnProgressChangeListener {

        /**
         * 刻度发生变化 fromUser=true表示是用户操作导致的
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * 开始拉动
         */
        void onStartTracking(SeekBar seekBar);

        void onStopTracking(SeekBar seekBar);
    }
}
