package com.zenlelor.library.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;

import app.util.ColorUtils;
import app.util.DensityUtil;

import com.zenlelor.library.view.seekbar.ThumbDrawable;

/**
 * Seek bar drawn with tick dots along the track, an optional value bubble above the thumb, and a
 * halo while dragging. Colours default to the current theme colour.
 */
public class GearSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private final int trackColor;
    private final int progressColor;
    private final int thumbColor;
    private final int haloColor;
    private final boolean showValueBubble;
    private final Rect tickRect;
    private final GradientDrawable tickDrawable;
    private final GradientDrawable trackDrawable;
    private final GradientDrawable progressDrawable;
    private final ThumbDrawable thumbDrawable;
    private final GradientDrawable haloDrawable;
    private int bubbleColor;
    private int bubbleRadius;
    private Rect textBounds;
    private Paint textPaint;
    private int bubbleTextColor;
    private ValueAnimator colorAnimator;
    private int tickOffset;
    private List<int[]> tickPositions;

    public GearSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GearSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        int s = ThemeManager.getInstance().getTheme().getAccentColor();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.GearSeekBar);
        this.doubleOrientation = obtainStyledAttributes.getBoolean(3, false);
        this.max = obtainStyledAttributes.getInt(5, 100);
        this.progress = obtainStyledAttributes.getInt(6, 50);
        this.trackHeight = (int) obtainStyledAttributes.getDimension(8, 10.0f);
        this.cornerRadius = (int) obtainStyledAttributes.getDimension(9, 5.0f);
        this.haloRadius = (int) obtainStyledAttributes.getDimension(11, 20.0f);
        // The thumb uses the attribute radius, and the halo is that radius plus 3dp, giving a ring
        // visible around the thumb while dragging.
        this.thumbRadius = this.haloRadius;
        this.haloRadius += DensityUtil.dp2px(context, 3.0f);
        this.trackColor = obtainStyledAttributes.getInt(0, Color.GRAY);
        this.progressColor = obtainStyledAttributes.getInt(7, s);
        this.thumbColor = obtainStyledAttributes.getInt(10, s);
        this.haloColor = androidx.core.graphics.ColorUtils.setAlphaComponent(this.thumbColor, 128);
        this.showValueBubble = obtainStyledAttributes.getBoolean(4, false);
        this.bubbleColor = obtainStyledAttributes.getColor(1, s);
        this.bubbleTextColor = obtainStyledAttributes.getColor(2, -1);
        // The bubble and its text start fully transparent. colorAnimator drives their alpha
        // through onAnimationUpdate.
        this.bubbleColor = androidx.core.graphics.ColorUtils.setAlphaComponent(this.bubbleColor, 0);
        this.bubbleTextColor = androidx.core.graphics.ColorUtils.setAlphaComponent(this.bubbleTextColor, 0);
        obtainStyledAttributes.recycle();
        this.tickRect = new Rect();
        this.tickDrawable = new GradientDrawable();
        this.tickDrawable.setShape(GradientDrawable.OVAL);
        this.trackDrawable = new GradientDrawable();
        this.trackDrawable.setShape(GradientDrawable.RECTANGLE);
        this.trackDrawable.setColor(this.trackColor);
        this.trackDrawable.setCornerRadius((float) this.cornerRadius);
        this.progressDrawable = new GradientDrawable();
        this.progressDrawable.setShape(GradientDrawable.RECTANGLE);
        this.progressDrawable.setColor(this.progressColor);
        this.progressDrawable.setCornerRadius((float) this.cornerRadius);
        this.thumbDrawable = new ThumbDrawable();
        this.thumbDrawable.setColor(this.thumbColor);
        this.haloDrawable = new GradientDrawable();
        this.haloDrawable.setShape(GradientDrawable.OVAL);
        this.haloDrawable.setColor(this.haloColor);
        this.haloDrawable.setCornerRadius((float) this.haloRadius);
        if (this.showValueBubble) {
            this.textPaint = new Paint();
            this.textPaint.setTextSize(DensityUtil.sp2px(context, 12.0f));
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(-16711681);
            this.textPaint.setAntiAlias(true);
            this.textBounds = new Rect();
            this.colorAnimator = ValueAnimator.ofInt();
            this.colorAnimator.addUpdateListener(this);
            this.bubbleRadius = DensityUtil.dp2px(context, 14.0f);
        }
    }

    /**
     * Stores the top-left corner of each tick oval, offset by tickOffset so the oval is centred on
     * the track line. Endpoints are always included.
     */
    private void buildTickPositions() {
        if (this.tickPositions == null) {
            this.tickPositions = new ArrayList<>();
        }
        this.tickPositions.clear();
        this.tickPositions.add(new int[]{this.trackRect.left - this.tickOffset, this.trackRect.centerY() - this.tickOffset});
        // This is the pixel spacing per unit of progress. Division by zero follows when max is 0.
        // Spacing rounds down, so the last interior tick can fall short of the right end.
        int width = this.trackRect.width() / this.max;
        if (this.max > 1) {
            // The loop bound is max. Example: a 200px track with max 10 gives spacing 20 and
            // interior ticks at i = 1..9.
            for (int i = 1; i < this.max; i++) {
                this.tickPositions.add(new int[]{(this.trackRect.left + (i * width)) - this.tickOffset, this.trackRect.centerY() - this.tickOffset});
            }
        }
        this.tickPositions.add(new int[]{this.trackRect.right - this.tickOffset, this.trackRect.centerY() - this.tickOffset});
    }

    private void drawValueBubble(Canvas canvas) {
        String valueOf = String.valueOf(this.progress);
        this.textPaint.getTextBounds(valueOf, 0, valueOf.length(), this.textBounds);
        this.textPaint.setColor(this.bubbleColor);
        float centerX = (float) this.thumbRect.centerX();
        // The bubble centre is one radius above the view's top edge, so it is drawn outside the
        // view bounds.
        float f = (float) (-this.bubbleRadius);
        canvas.drawCircle(centerX, f, (float) this.bubbleRadius, this.textPaint);
        this.textPaint.setColor(this.bubbleTextColor);
        // Adding half the text height moves the baseline down so the text sits roughly vertically
        // centred in the circle.
        canvas.drawText(valueOf, centerX, f + (((float) this.textBounds.height()) / 2.0f), this.textPaint);
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        // Ticks are skipped in double-orientation mode and before the first size change builds
        // their positions.
        if (!(this.doubleOrientation || this.tickPositions == null)) {
            this.tickDrawable.setColor(this.trackColor);
            for (int[] iArr : this.tickPositions) {
                this.tickRect.offsetTo(iArr[0], iArr[1]);
                this.tickDrawable.setBounds(this.tickRect);
                this.tickDrawable.draw(canvas);
            }
        }
        this.trackDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (this.doubleOrientation) {
            this.progressDrawable.setCornerRadius(0.0f);
            // In double orientation, the fill grows from the centre toward the thumb. The test
            // uses a fixed 50 rather than max/2, so it matches the centre only when max is 100.
            if (this.progress > 50) {
                if (ColorUtils.isRtl(getContext())) {
                    this.progressDrawable.setBounds((int) (((float) this.trackRect.right) - (((1.0f * ((float) this.progress)) / ((float) this.max)) * ((float) this.trackRect.width()))), this.trackRect.top, this.trackRect.centerX(), this.trackRect.bottom);
                } else {
                    this.progressDrawable.setBounds(this.trackRect.centerX(), this.trackRect.top, (int) (((float) this.trackRect.left) + (((1.0f * ((float) this.progress)) / ((float) this.max)) * ((float) this.trackRect.width()))), this.trackRect.bottom);
                }
            } else if (ColorUtils.isRtl(getContext())) {
                this.progressDrawable.setBounds(this.trackRect.centerX(), this.trackRect.top, (int) (((float) this.trackRect.right) - (((1.0f * ((float) this.progress)) / ((float) this.max)) * ((float) this.trackRect.width()))), this.trackRect.bottom);
            } else {
                this.progressDrawable.setBounds((int) (((float) this.trackRect.left) + (((1.0f * ((float) this.progress)) / ((float) this.max)) * ((float) this.trackRect.width()))), this.trackRect.top, this.trackRect.centerX(), this.trackRect.bottom);
            }
        } else {
            this.progressDrawable.setCornerRadius((float) this.cornerRadius);
            if (ColorUtils.isRtl(getContext())) {
                this.progressDrawable.setBounds((int) (((float) this.trackRect.right) - ((((float) this.progress) * 1.0f) / ((float) this.max) * ((float) this.trackRect.width()))), this.trackRect.top, this.trackRect.right, this.trackRect.bottom);
            } else {
                this.progressDrawable.setBounds(this.trackRect.left, this.trackRect.top, (int) (((float) this.trackRect.left) + (((1.0f * ((float) this.progress)) / ((float) this.max)) * ((float) this.trackRect.width()))), this.trackRect.bottom);
            }
            // Ticks already covered by the fill are redrawn in the progress colour. A tick counts
            // as covered when its centre lies within the fill bounds.
            if (this.tickPositions != null) {
                this.tickDrawable.setColor(this.progressColor);
                if (ColorUtils.isRtl(getContext())) {
                    for (int[] iArr : this.tickPositions) {
                        if (iArr[0] >= this.progressDrawable.getBounds().left + this.tickOffset) {
                            this.tickRect.offsetTo(iArr[0], iArr[1]);
                            this.tickDrawable.setBounds(this.tickRect);
                            this.tickDrawable.draw(canvas);
                        }
                    }
                } else {
                    for (int[] iArr2 : this.tickPositions) {
                        if (this.progressDrawable.getBounds().right - this.tickOffset >= iArr2[0]) {
                            this.tickRect.offsetTo(iArr2[0], iArr2[1]);
                            this.tickDrawable.setBounds(this.tickRect);
                            this.tickDrawable.draw(canvas);
                        }
                    }
                }
            }
        }
        this.progressDrawable.draw(canvas);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        if (this.dragging) {
            this.haloDrawable.setBounds(this.haloRect);
            this.haloDrawable.draw(canvas);
        }
        this.thumbDrawable.setBounds(this.thumbRect);
        this.thumbDrawable.draw(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is used as the alpha channel; RGB is kept for both bubble and text.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.bubbleTextColor = Color.argb(intValue, Color.red(this.bubbleTextColor), Color.green(this.bubbleTextColor), Color.blue(this.bubbleTextColor));
        this.bubbleColor = Color.argb(intValue, Color.red(this.bubbleColor), Color.green(this.bubbleColor), Color.blue(this.bubbleColor));
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showValueBubble) {
            drawValueBubble(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.trackDrawable.setBounds(this.trackRect);
        // Tick diameter is four times the track height. tickOffset is half of that, which is why
        // it centres each tick on its point.
        this.tickOffset = (int) (((float) this.trackRect.height()) * 2.0f);
        // Positions depend on trackRect, so they are rebuilt only after the super call sets it.
        buildTickPositions();
        this.tickRect.set(0, 0, this.tickOffset * 2, this.tickOffset * 2);
    }

    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        if (z) {
            this.progressDrawable.setColor(this.progressColor);
            this.thumbDrawable.setColor(this.thumbColor);
        } else {
            // When disabled, progress and thumb turn grey; enabling restores the configured
            // colours.
            this.progressDrawable.setColor(-7829368);
            this.thumbDrawable.setColor(-7829368);
        }
        invalidate();
    }
}
