/*
 * Draws a ring-shaped seek bar: a full background ring, a progress arc running clockwise from the
 * top, and a thumb drawable rotated to the progress angle. Behind the ring, optional vertical bars
 * are clipped to the ring's circle. While the view is attached, enabled, visualizing and playing,
 * updateVisualizer feeds these bars from FFT data; otherwise decayRunnable lowers them to zero. A
 * drag that starts on the thumb is measured as the signed angle between successive touch points
 * around the center, and that angle is added to a percent clamped to 0..1. The listener receives
 * the integer progress max * percent. All geometry is built in onSizeChanged, so drawing and hit
 * tests need the view to have been sized.
 */
package com.zenlelor.library.view;

import music.amplifier.volume.booster.equalizer.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Random;

import app.util.DrawableLoader;

import com.zenlelor.library.view.EnableTipsListener;

import app.util.ColorUtil;

/**
 * Circular Seek Bar
 */
public class CircularSeekBar extends View {
    private final Paint paint;
    private ObjectAnimator progressAnimator;

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts zero progress at 12
     * o'clock.
     */
    private final static int BASE_DEGREE = -90;// 进度从最上方开始
    private Random random;
    private boolean attached;
    private boolean playing;
    private boolean visualizerEnabled;
    private float barWidth; // 每个小bar的宽度
    private int thumbSize = 90; // 滑动按钮大小
    private float progressWidth = 30; // 圆环宽度

    private int max = 100; // 最大进度
    /**
     * Kept between 0 and 1 by updatePercent; the drawn angle is percent * 360.
     */
    private float percent; // 进度百分比
    private int progressBackgroundColor = Color.GRAY;
    private int progressColor = Color.GREEN;
    private Drawable thumbDrawable;
    private Drawable progressDrawable;
    private final PointF startVector = new PointF();
    private final PointF currentVector = new PointF();
    /**
     * One height fraction per bar, where 1 reaches the full height of the arc rectangle; the
     * length is fixed at construction from barCount.
     */
    private final float[] visualizerValues;
    private final float[] visualizerFrom;
    private final float[] visualizerTo;
    private int barCount = 5; // 分5段
    private int visualizerColor = 0x4D33B5E5;
    private int barSpacing = 2;
    private int animationDuration = 500; // 动效
    private OnCircleSeekBarChangeListener listener;
    private boolean dragging;
    private boolean showEnableTips = false;// 是否显示开启音效提示
    private final Runnable decayRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers every positive bar by 0.05 and repeats every 50 ms until none is
            // above zero, so a bar at 1.0 falls to zero in 20 ticks, about one second; values may
            // end slightly below zero, and drawVisualizer skips those.
            boolean end = true;
            for (int i = 0; i < visualizerValues.length; i++) {
                if (visualizerValues[i] > 0) {
                    visualizerValues[i] -= 0.05f;
                }
                if (end) {
                    end = visualizerValues[i] <= 0;
                }
            }
            postInvalidate();
            if (!end) {
                postDelayed(decayRunnable, 50);
            }
        }
    };
    private final Rect bounds = new Rect();
    private final Rect thumbBounds = new Rect();
    private final PointF touchPoint = new PointF();
    private final RectF arcRect = new RectF();
    private final Path clipPath = new Path();
    private EnableTipsListener enableTipsCallback;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The attribute indexes below follow the order of the view's styleable array.
            TypedArray tv = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar);
            progressWidth = tv.getDimension(8, progressWidth);
            progressBackgroundColor = tv.getColor(0, progressBackgroundColor);
            progressColor = tv.getColor(7, progressColor);
            thumbSize = tv.getDimensionPixelOffset(11, thumbSize);
            int resId = tv.getResourceId(9, 0);
            if (resId != 0) {
                thumbDrawable = DrawableLoader.load(context, resId);
            }
            resId = tv.getResourceId(10, 0);
            if (resId != 0) {
                progressDrawable = DrawableLoader.load(context, resId);
            }
            barCount = tv.getInt(2, barCount);
            visualizerColor = tv.getColor(1, visualizerColor);
            barSpacing = tv.getDimensionPixelSize(4, barSpacing);
            animationDuration = tv.getInt(3, animationDuration);

            max = tv.getInteger(5, max);
            int initValue = tv.getInteger(6, 0);
            tv.recycle();
            // Runs after max has been read, so the initial value is divided by the XML max; it
            // also runs before paint exists, which is safe because updatePercent only posts an
            // invalidate and notifies the listener.
            setProgress(initValue);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The arrays are sized from barCount after the attributes are read, so a barCount set in
        // XML fixes their length for the view's lifetime.
        visualizerValues = new float[barCount];
        visualizerFrom = new float[barCount];
        visualizerTo = new float[barCount];
        random = new Random();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private boolean isTouchOnThumb(float x, float y) {
        //大圆圈顶端，arcRect.centerX()是中心水平位置，arcRect.centerY()中心垂直位置
        //根据进度计算该点距离顶端的角度是多少。
        int await = (int) (percent * 360);
        //根据await计算该点的垂直坐标。
        float py = (float) (arcRect.centerY() - arcRect.width() / 2f * Math.cos(Math.toRadians(await)));
        //根据await计算该点的水平坐标。
        float px = (float) (arcRect.centerX() + arcRect.width() / 2f * Math.sin(Math.toRadians(await)));
        // The thumb center lies on the arc's radius at percent * 360 degrees clockwise from the
        // top; at percent 0.25 that is (centerX + r, centerY). The hit area is a thumbSize square
        // around it.
        float distance = thumbSize / 2f;
        return x >= px - distance && x <= px + distance
                && y >= py - distance && y <= py + distance;
    }

    private void updateAnimation() {
        if (attached && isEnabled() && visualizerEnabled && playing) {
            // While the visualizer is live, FFT updates drive the bars, so decay stops. In any
            // other state decay restarts from the current values, and removing it first keeps two
            // decay loops from running at once at double speed.
            removeCallbacks(decayRunnable);
        } else {
            removeCallbacks(decayRunnable);
            post(decayRunnable);
        }
    }

    private void drawVisualizer(Canvas canvas) {
        paint.setColor(visualizerColor);
        // Each bar is a line whose stroke width equals the bar width, drawn upward from the bottom
        // of the arc rectangle to a height of arcRect.height() times its value.
        paint.setStrokeWidth(barWidth);
        canvas.save();
        canvas.clipPath(clipPath);
        float startX = arcRect.left +  barWidth / 2;
        float y = arcRect.bottom;
        for (int i = 0; i < barCount; i++) {
            if (visualizerValues[i] > 0) {
                float x = startX + i * (barWidth + barSpacing);
                canvas.drawLine(x, y, x, y - arcRect.height() * visualizerValues[i], paint);
            }
        }
        canvas.restore();
    }

    private void drawProgress(Canvas canvas) {
        //进度换算成360°中的角度
        int await = (int) (percent * 360);
        //画背景弧度
        paint.setStrokeWidth(progressWidth);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(arcRect, BASE_DEGREE, 360, false, paint);
        //画进度弧度
        paint.setColor(isEnabled() ? progressColor : 0xFF808080);
        // The sweep is truncated to whole degrees; a disabled view draws the progress arc in gray.
        canvas.drawArc(arcRect, BASE_DEGREE, await, false, paint);
        canvas.save();
        // thumbBounds sits at the top center of the ring, so rotating the canvas by the sweep
        // around the center carries the thumb to the end of the progress arc.
        canvas.rotate(await, arcRect.centerX(), arcRect.centerY());
        //画滑块
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbBounds);
            thumbDrawable.draw(canvas);
        }
        if (progressDrawable != null) {
            progressDrawable.setBounds(thumbBounds);
            progressDrawable.setState(isEnabled() ? ColorUtil.STATE_ENABLED : ColorUtil.STATE_DISABLED);
            progressDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void notifyProgressChanged(boolean fromUser) {
        if (listener != null) {
            // Progress is truncated, so max 100 with percent 0.999 reports 99.
            listener.onProgressChanged(this, (int) (max * percent), fromUser);
        }
    }

    private void notifyTouchChanged(boolean touching) {
        if (listener != null) {
            listener.onTouchStateChanged(this, touching);
        }
    }

    /**
     * The notify flag is passed to the listener as fromUser. Clamping happens first, and the
     * listener is called only when the stored percent actually changes.
     */
    private void updatePercent(float percent, boolean notify) {
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        if (this.percent != percent) {
            this.percent = percent;
            postInvalidate();
            notifyProgressChanged(notify);
        }
    }

    /**
     * Returns the signed angle at the ring's center between the two points, taken from the
     * arccosine of the normalized dot product. Screen y grows downward, so a positive cross
     * product means a clockwise turn: moving from 3 o'clock to 6 o'clock returns +90. If either
     * point is exactly at the center, the method returns -180.
     */
    public float angleBetween(float startPointX, float startPointY, float currentPointX, float currentPointY) {
        float centerX = arcRect.centerX();
        float centerY = arcRect.centerY();
        float a = startPointX - centerX;
        float a1 = currentPointX - centerX;
        float b = startPointY - centerY;
        float b1 = currentPointY - centerY;
        // 计算向量长度乘积
        float lengthMultiple = (float) Math.sqrt(a * a + b * b) * (float) Math.sqrt(a1 * a1 + b1 * b1);
        if (lengthMultiple == 0) {
            return -180;
        }
        // 角ab 的余弦
        float cosfab = (a * a1 + b * b1) / lengthMultiple;

        // 夹角的弧度数
        float radian = (float) Math.acos(cosfab);
        // 将角度数由弧度数转换
        float degree = (float) Math.toDegrees(radian);
        startVector.set(a, b);
        currentVector.set(a1, b1);
        // 根据叉乘结果判断方向
        float cross = (startPointX - centerX) * (currentPointY - centerY) - (startPointY - centerY) * (currentPointX - centerX);
        if (cross < 0) {
            // 逆时针
            return -degree;
        }
        return degree;
    }

    /**
     * 是否完成100
     */
    public boolean isComplete() {
        return percent == 1;
    }

    public int getMax() {
        return max;
    }

    /**
     * 获取进度百分比
     */
    public float getPercent() {
        return percent;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void updateVisualizer(float[] fft) {
        if (attached && isEnabled() && visualizerEnabled && playing) {
            // At least five FFT values are needed because fft[4] is used. 30% of fft[4] is added
            // to every bar, and the per-bar gain rises toward the middle bar and falls after it.
            // With five bars (center 2) the gains are 1.0, 1.1, 1.2, 1.2, 1.1. Each result is
            // capped at 1, and bar i reads fft[i % fft.length], so short arrays wrap around.
            if (fft != null && fft.length > 4) {
                float bass = fft[4] * 0.3f;
                int center = visualizerValues.length / 2;
                for (int i = 0; i < visualizerValues.length; i++) {
                    int j = i % fft.length;
                    if (i <= center) {
                        visualizerValues[i] = Math.min(1, fft[j] * (1 + i * 0.1f) + bass);
                    } else {
                        visualizerValues[i] = Math.min(1, fft[j] * (1.3f - (i - center) * 0.1f) + bass);
                    }
                }
            }
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode() && isEnabled() && visualizerEnabled) {
            drawVisualizer(canvas);
        }
        drawProgress(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // Fits the largest centered square inside the padding, then insets the arc by half the
            // thumb so the thumb stays inside it. For w 400, h 300, no padding and thumb 90: size
            // 300, bounds (50,0,350,300), arc (95,45,305,255), thumb square at left 155 and top 0.
            // With 5 bars and spacing 2 the bar width is (210 - 8) / 5 = 40.4.
            int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
            int left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2; // get left bounds
            int top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2; // get top bounds
            bounds.set(left, top, left + size, top + size);
            arcRect.set(bounds);
            arcRect.inset(thumbSize / 2f, thumbSize / 2f);
            clipPath.reset();
            clipPath.addCircle(arcRect.centerX(), arcRect.centerY(), arcRect.width() / 2f, Path.Direction.CW);
            thumbBounds.set(0, 0, thumbSize, thumbSize);
            thumbBounds.offsetTo((int) (arcRect.centerX() - thumbSize / 2), bounds.top);
            barWidth = (arcRect.width() - (barCount - 1) * barSpacing) / barCount;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view may show the enable tip, then returns false, so it gets no further
        // events from this gesture.
        if (!isEnabled()) {
            if (showEnableTips && enableTipsCallback != null) {
                enableTipsCallback.onShowEnableTips();
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 用户按下
                // Only a press that lands on the thumb starts a drag; other presses are still
                // consumed.
                dragging = isTouchOnThumb(event.getX(), event.getY()); // 确定是否按在滑块上
                if (dragging) {
                    touchPoint.set(event.getX(), event.getY());
                    notifyTouchChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: // 用户按下状态下拖动时
                if (dragging) {
                    float degree = angleBetween(
                            touchPoint.x, touchPoint.y, // 第一个点
                            event.getX(), event.getY() // 第二个点
                    );
                    // The angle becomes a fraction of a full turn and is added to the current
                    // percent. Steps under 0.005 (1.8 degrees) are ignored and the reference point
                    // stays put, so small moves add up until they pass the threshold.
                    degree /= 360f;
                    float percent = Math.abs(degree);
                    if (percent > 0.005f) { //小于一定百分比不响应
                        updatePercent(this.percent + degree, true);
                        touchPoint.set(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    notifyTouchChanged(false);
                }
                dragging = false;
                break;
        }
        // Returns true even when not dragging so that the view keeps receiving this gesture's
        // events.
        return true;
    }

    public void setIsShowEnableTips(boolean isShowEnableTips) {
        showEnableTips = isShowEnableTips;
    }

    /**
     * 设置进度改变监听
     */
    public void setOnCircleSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            updateAnimation();
        }
    }

    /**
     * This is the "progress" property that setProgressAnimation drives by reflection, so the
     * shrinker must keep it. Each call reports fromUser as false.
     */
    @Keep
    public void setProgress(int progress) {
        updatePercent(progress / (float) max, false);
    }

    /**
     * 设置进度动画
     */
    public void setProgressAnimation(int progress) {
        // Cancels any running animation first so that two animators never write progress at the
        // same time.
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
        // Animates in whole steps from the current integer progress to the clamped target over 400
        // ms, calling setProgress each frame.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", (int) (percent * max), progress);
        progressAnimator.setDuration(400);
        progressAnimator.start();
    }

    /**
     * 设置除进度外的背景色
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        postInvalidate();
    }

    /**
     * 设置进度颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // The bars reuse the progress hue at alpha 89, about 35% opacity.
        this.visualizerColor = Color.argb(89, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
        if (progressDrawable != null) {
            // Wraps the drawable so it can be tinted with a list built from the progress color and
            // gray; drawProgress selects between them by setting the enabled or disabled state.
            progressDrawable = DrawableCompat.wrap(progressDrawable);
            DrawableCompat.setTintList(progressDrawable, ColorUtil.tintColor(this.progressColor, 0xFF808080));
        }
        postInvalidate();
    }

    /**
     * 快速设置进度
     */
    public void setProgressWithoutAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progress);
    }

    /**
     * 设置随机进度
     */
    @Keep
    public void setRandomProgress(float ratio) {
        for (int i = 0; i < visualizerValues.length; i++) {
            // Linear interpolation per bar: ratio 0 gives visualizerFrom, ratio 1 gives
            // visualizerTo.
            visualizerValues[i] = visualizerFrom[i] + (visualizerTo[i] - visualizerFrom[i]) * ratio;
        }
        postInvalidate();
    }

    /**
     * 设置提示是否开启EQ
     */
    public void setShowEnableTips(EnableTipsListener callback) {
        enableTipsCallback = callback;
    }

    public void setShowVisualizer(boolean enabled) {
        if (visualizerEnabled != enabled) {
            visualizerEnabled = enabled;
            updateAnimation();
        }
    }

    public interface OnCircleSeekBarChangeListener {

        /**
         * 进度改变监听
         *
         * @param seekbar 当前对象
         * @param progress 当前进度
         * @param fromUser true和false
         */
        void onProgressChanged(CircularSeekBar seekbar, int progress, boolean fromUser);

        /**
         * touch状态改变监听
         *
         * @param seekbar 当前对象
         * @param touching true和false
         */
        void onTouchStateChanged(CircularSeekBar seekbar, boolean touching);
    }
}
