/*
 * A concrete seek bar that paints its track, fill, thumb and halo with drawables. It can show dot
 * ticks at each step, fill outward from the centre in double-orientation mode, and show a bubble
 * with the value. The constructor reads styled attributes and builds the drawables. onSizeChanged,
 * after the base class has placed trackRect, sets the track bounds and tick geometry that
 * drawTrack and drawProgress then use. Ticks are painted in the track colour first, and those
 * under the fill are painted again in the progress colour. The bubble's alpha is driven through
 * onAnimationUpdate.
 */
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
    /**
     * One {x, y} pair per tick: the top-left corner where tickRect is placed, not the tick centre.
     */
    private List<int[]> tickPositions;

    public GearSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GearSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        int accentColor = ThemeManager.getInstance().getTheme().getAccentColor();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GearSeekBar);
        this.doubleOrientation = typedArray.getBoolean(R.styleable.GearSeekBar_gearDoubleOrientation, false);
        this.max = typedArray.getInt(R.styleable.GearSeekBar_gearMax, 100);
        this.progress = typedArray.getInt(R.styleable.GearSeekBar_gearProgress, 50);
        this.trackHeight = (int) typedArray.getDimension(R.styleable.GearSeekBar_gearRailHeight, 10.0f);
        this.cornerRadius = (int) typedArray.getDimension(R.styleable.GearSeekBar_gearRoundRadius, 5.0f);
        // The attribute sets the thumb radius, and the halo is 3 dp larger. Example: 20 px at
        // density 2 gives a halo radius of 26, which the base onMeasure and track insets use.
        this.haloRadius = (int) typedArray.getDimension(R.styleable.GearSeekBar_gearThumbRadius, 20.0f);
        this.thumbRadius = this.haloRadius;
        this.haloRadius += DensityUtil.dp2px(context, 3.0f);
        this.trackColor = typedArray.getInt(R.styleable.GearSeekBar_gearBackColor, Color.GRAY);
        this.progressColor = typedArray.getInt(R.styleable.GearSeekBar_gearProgressColor, accentColor);
        this.thumbColor = typedArray.getInt(R.styleable.GearSeekBar_gearThumbColor, accentColor);
        // The halo is the thumb colour at half alpha (128 of 255).
        this.haloColor = androidx.core.graphics.ColorUtils.setAlphaComponent(this.thumbColor, 128);
        this.showValueBubble = typedArray.getBoolean(R.styleable.GearSeekBar_gearHasBubble, false);
        this.bubbleColor = typedArray.getColor(R.styleable.GearSeekBar_gearBubbleColor, accentColor);
        this.bubbleTextColor = typedArray.getColor(R.styleable.GearSeekBar_gearBubbleTextColor, Color.WHITE);
        // Both bubble colours start fully transparent, so the bubble is invisible until the
        // animator raises their alpha.
        this.bubbleColor = androidx.core.graphics.ColorUtils.setAlphaComponent(this.bubbleColor, 0);
        this.bubbleTextColor = androidx.core.graphics.ColorUtils.setAlphaComponent(this.bubbleTextColor, 0);
        typedArray.recycle();
        this.tickRect = new Rect();
        this.tickDrawable = new GradientDrawable();
        this.tickDrawable.setShape(GradientDrawable.OVAL);
        this.trackDrawable = new GradientDrawable();
        this.trackDrawable.setShape(GradientDrawable.RECTANGLE);
        this.trackDrawable.setColor(this.trackColor);
        this.trackDrawable.setCornerRadius(this.cornerRadius);
        this.progressDrawable = new GradientDrawable();
        this.progressDrawable.setShape(GradientDrawable.RECTANGLE);
        this.progressDrawable.setColor(this.progressColor);
        this.progressDrawable.setCornerRadius(this.cornerRadius);
        this.thumbDrawable = new ThumbDrawable();
        this.thumbDrawable.setColor(this.thumbColor);
        this.haloDrawable = new GradientDrawable();
        this.haloDrawable.setShape(GradientDrawable.OVAL);
        this.haloDrawable.setColor(this.haloColor);
        this.haloDrawable.setCornerRadius(this.haloRadius);
        // textPaint, textBounds and colorAnimator exist only when the bubble is enabled;
        // drawValueBubble is reached only under the same flag.
        if (this.showValueBubble) {
            this.textPaint = new Paint();
            this.textPaint.setTextSize(DensityUtil.sp2px(context, 12.0f));
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(Color.CYAN);
            this.textPaint.setAntiAlias(true);
            this.textBounds = new Rect();
            this.colorAnimator = ValueAnimator.ofInt();
            this.colorAnimator.addUpdateListener(this);
            this.bubbleRadius = DensityUtil.dp2px(context, 14.0f);
        }
    }

    /**
     * Builds one tick at each end of the track plus max - 1 ticks between them, so there are max +
     * 1 entries for any max of 1 or more. Each entry is shifted up and left by tickOffset so the
     * tick square is centred on its track point. The list is reused and cleared on each resize.
     */
    private void buildTickPositions() {
        if (this.tickPositions == null) {
            this.tickPositions = new ArrayList<>();
        }
        this.tickPositions.clear();
        this.tickPositions.add(new int[]{this.trackRect.left - this.tickOffset, this.trackRect.centerY() - this.tickOffset});
        // Integer division truncates. Example: a 205 px track with max 10 gives spacing 20, so the
        // last interior tick sits at 180 and the end tick at 205.
        int spacing = this.trackRect.width() / this.max;
        if (this.max > 1) {
            // The loop bound is max. Example: a 200px track with max 10 gives spacing 20 and
            // interior ticks at i = 1..9.
            for (int i = 1; i < this.max; i++) {
                this.tickPositions.add(new int[]{(this.trackRect.left + (i * spacing)) - this.tickOffset, this.trackRect.centerY() - this.tickOffset});
            }
        }
        this.tickPositions.add(new int[]{this.trackRect.right - this.tickOffset, this.trackRect.centerY() - this.tickOffset});
    }

    /**
     * One Paint draws both the circle and the text by switching its colour between the two calls.
     */
    private void drawValueBubble(Canvas canvas) {
        String text = String.valueOf(this.progress);
        this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        this.textPaint.setColor(this.bubbleColor);
        float centerX = this.thumbRect.centerX();
        float centerY = -this.bubbleRadius;
        canvas.drawCircle(centerX, centerY, this.bubbleRadius, this.textPaint);
        this.textPaint.setColor(this.bubbleTextColor);
        // The baseline is lowered by half the text height so the digits sit centred on the circle.
        canvas.drawText(text, centerX, centerY + (this.textBounds.height() / 2.0f), this.textPaint);
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        // Ticks are drawn only in single-orientation mode and only once onSizeChanged has built
        // them. They are drawn before the track so the track bar covers their middle.
        if (!(this.doubleOrientation || this.tickPositions == null)) {
            // tickDrawable is shared with drawProgress, which recolours it, so it is reset to the
            // track colour on each frame.
            this.tickDrawable.setColor(this.trackColor);
            for (int[] pos : this.tickPositions) {
                this.tickRect.offsetTo(pos[0], pos[1]);
                this.tickDrawable.setBounds(this.tickRect);
                this.tickDrawable.draw(canvas);
            }
        }
        this.trackDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // Double orientation fills between the track centre and the thumb, with square ends.
        // Example: max 100 on a track from 26 to 274 (centre 150): progress 75 fills 150 to 212
        // and progress 25 fills 88 to 150 left-to-right, and right-to-left mirrors these to 88 to
        // 150 and 150 to 212.
        if (this.doubleOrientation) {
            this.progressDrawable.setCornerRadius(0.0f);
            if (this.progress > 50) {
                if (ColorUtils.isRtl(getContext())) {
                    this.progressDrawable.setBounds((int) (this.trackRect.right - (((1.0f * this.progress) / this.max) * this.trackRect.width())), this.trackRect.top, this.trackRect.centerX(), this.trackRect.bottom);
                } else {
                    this.progressDrawable.setBounds(this.trackRect.centerX(), this.trackRect.top, (int) (this.trackRect.left + (((1.0f * this.progress) / this.max) * this.trackRect.width())), this.trackRect.bottom);
                }
            } else if (ColorUtils.isRtl(getContext())) {
                this.progressDrawable.setBounds(this.trackRect.centerX(), this.trackRect.top, (int) (this.trackRect.right - (((1.0f * this.progress) / this.max) * this.trackRect.width())), this.trackRect.bottom);
            } else {
                this.progressDrawable.setBounds((int) (this.trackRect.left + (((1.0f * this.progress) / this.max) * this.trackRect.width())), this.trackRect.top, this.trackRect.centerX(), this.trackRect.bottom);
            }
        } else {
            this.progressDrawable.setCornerRadius(this.cornerRadius);
            // Single orientation fills from the starting edge (left, or right in RTL) to the thumb
            // position.
            if (ColorUtils.isRtl(getContext())) {
                this.progressDrawable.setBounds((int) (this.trackRect.right - ((this.progress * 1.0f) / this.max * this.trackRect.width())), this.trackRect.top, this.trackRect.right, this.trackRect.bottom);
            } else {
                this.progressDrawable.setBounds(this.trackRect.left, this.trackRect.top, (int) (this.trackRect.left + (((1.0f * this.progress) / this.max) * this.trackRect.width())), this.trackRect.bottom);
            }
            if (this.tickPositions != null) {
                this.tickDrawable.setColor(this.progressColor);
                if (ColorUtils.isRtl(getContext())) {
                    for (int[] pos : this.tickPositions) {
                        // pos[0] + tickOffset is the tick centre, so only ticks whose centre lies
                        // inside the fill are repainted in the progress colour.
                        if (pos[0] >= this.progressDrawable.getBounds().left + this.tickOffset) {
                            this.tickRect.offsetTo(pos[0], pos[1]);
                            this.tickDrawable.setBounds(this.tickRect);
                            this.tickDrawable.draw(canvas);
                        }
                    }
                } else {
                    for (int[] pos : this.tickPositions) {
                        // Example: fill right edge 88 and tickOffset 20; the tick at pos[0] 68
                        // (centre 88) is recoloured, while the one at 108 is not.
                        if (this.progressDrawable.getBounds().right - this.tickOffset >= pos[0]) {
                            this.tickRect.offsetTo(pos[0], pos[1]);
                            this.tickDrawable.setBounds(this.tickRect);
                            this.tickDrawable.draw(canvas);
                        }
                    }
                }
            }
        }
        // The fill is drawn after the recoloured ticks so it covers their middle, as the track
        // does.
        this.progressDrawable.draw(canvas);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The halo is shown only during a drag and is drawn beneath the thumb.
        if (this.dragging) {
            this.haloDrawable.setBounds(this.haloRect);
            this.haloDrawable.draw(canvas);
        }
        this.thumbDrawable.setBounds(this.thumbRect);
        this.thumbDrawable.draw(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated int becomes the alpha of both bubble colours, and their RGB values are
        // kept.
        int alpha = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.bubbleTextColor = Color.argb(alpha, Color.red(this.bubbleTextColor), Color.green(this.bubbleTextColor), Color.blue(this.bubbleTextColor));
        this.bubbleColor = Color.argb(alpha, Color.red(this.bubbleColor), Color.green(this.bubbleColor), Color.blue(this.bubbleColor));
        // No redraw is requested while the view is in the pressed state.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bubble is drawn after the base layers so it sits above the thumb.
        if (this.showValueBubble) {
            drawValueBubble(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super must run first because it computes the trackRect that every step below reads.
        super.onSizeChanged(w, h, oldw, oldh);
        this.trackDrawable.setBounds(this.trackRect);
        // Ticks scale with the track. Example: trackHeight 10 gives tickOffset 20 and 40x40 ticks.
        // buildTickPositions needs this value, so it is set first.
        this.tickOffset = (int) (this.trackRect.height() * 2.0f);
        buildTickPositions();
        // Only the size is fixed here; each draw moves the rectangle with offsetTo.
        this.tickRect.set(0, 0, this.tickOffset * 2, this.tickOffset * 2);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the fill and thumb turn grey; the track and tick colours stay as set. Touch input
        // is refused by the base onTouchEvent while the view is disabled.
        if (enabled) {
            this.progressDrawable.setColor(this.progressColor);
            this.thumbDrawable.setColor(this.thumbColor);
        } else {
            this.progressDrawable.setColor(Color.GRAY);
            this.thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }
}
