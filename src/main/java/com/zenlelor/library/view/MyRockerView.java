/*
 * Circular joystick drawn as a stroked outer circle, a ring carrying four arrows, a middle disc
 * and a knob. A press on the ring picks one of four fixed directions. A press on the knob lets it
 * be dragged inside the middle disc, giving a direction scaled by the drag distance. While the
 * press lasts, a self-reposting runnable reports the current direction every 30 ms through
 * onRockerMoved, and press and release go to onPressStateChanged. onSizeChanged derives all radii
 * and the arc rectangle from the view size, and onMeasure keeps the view square.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.DensityUtil;
import app.util.ScreenUtil;

public class MyRockerView extends View {
    private float outerRadius;
    private float ringRadius;
    private float midRadius;
    private float knobRadius;
    private int outerColor;
    private int ringColor;
    private int midColor;
    private final PointF center;
    private final PointF knobCenter;
    private int knobColor;
    private final Paint paint;
    private final Paint arrowPaint;
    private int arrowColor;
    private final Path arrowPath;
    private RectF arcBounds;
    private float strokeWidth;
    /**
     * -1 when no press is active; 0, 2, 3 or 4 for the left, top, right and bottom ring sectors; 5
     * while dragging the knob.
     */
    private int pressedDirection;
    private final PointF tempKnobVector;
    private final PointF tempCenterVector;
    private final Runnable repeatRunnable;
    /**
     * Direction reported each tick before scaling by speedScale: ±0.08 on one axis for ring
     * presses, or the knob offset over midRadius for knob drags.
     */
    private float directionX;
    private float directionY;
    private final float speedScale;
    private CallBackListener callBackListener;

    public interface CallBackListener {
        void onPressStateChanged(MyRockerView myRockerView, boolean pressed);
        void onRockerMoved(float dx, float dy);
    }

    /**
     * Returns the signed angle in degrees between the touch vector and a reference vector pointing
     * right from the center, using the arccosine of their normalized dot product. The cross
     * product then sets the sign: with screen y growing downward, points above the center give
     * positive angles and points below give negative ones, so results lie between -180 and 180. A
     * touch exactly on the center returns -180.
     */
    private float calculateAngle(float x, float y) {
        float refX = this.center.x + 100.0f;
        float refY = this.center.y;
        float dx = x - this.center.x;
        float refDx = refX - this.center.x;
        float dy = y - this.center.y;
        float refDy = refY - this.center.y;
        float lengthProduct = ((float) Math.sqrt((dx * dx) + (dy * dy))) * ((float) Math.sqrt((refDx * refDx) + (refDy * refDy)));
        if (lengthProduct == 0.0f) {
            return -180.0f;
        }
        float angle = (float) Math.toDegrees((float) Math.acos(((dx * refDx) + (dy * refDy)) / lengthProduct));
        this.tempKnobVector.set(x - this.center.x, y - this.center.y);
        this.tempCenterVector.set(refX - this.center.x, refY - this.center.y);
        // With the reference vector (100, 0) this reduces to -100 * dy, which is negative whenever
        // the touch is below the center.
        if ((this.tempKnobVector.x * this.tempCenterVector.y) - (this.tempKnobVector.y * this.tempCenterVector.x) < 0.0f) {
            return -angle;
        }
        return angle;
    }

    /**
     * Touches outside the ring give -1; inside the middle disc only a hit on the knob counts, as
     * 5.
     */
    private int getDirection(float x, float y) {
        if (!isWithinRadius(x, y, this.ringRadius)) {
            return -1;
        }
        if (isWithinRadius(x, y, this.midRadius)) {
            return isInKnob(x, y) ? 5 : -1;
        }
        float angle = calculateAngle(x, y);
        // Beyond ±135 degrees is the left sector 0. Otherwise -135..-45 is the bottom sector 4,
        // -45..45 the right sector 3 and 45..135 the top sector 2; a touch straight above the
        // center gives 90 and so 2.
        if (!(angle < -135.0f) && !(angle > 135.0f)) {
            return angle < -45.0f ? 4 : angle < 45.0f ? 3 : 2;
        }
        return 0;
    }

    /**
     * Inside its reach the knob follows the finger; beyond it, the knob is pinned on the circle of
     * radius midRadius - knobRadius at the finger's angle. With midRadius 60 and knobRadius 15, a
     * touch 100 px right of center puts the knob 45 px right.
     */
    private void updateKnobPosition(float x, float y) {
        float dx = x - this.center.x;
        float dy = y - this.center.y;
        float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
        // acos only yields 0..180 degrees, so the sign is flipped for touches above the center to
        // recover the full angle for cos and sin. At zero distance the value is not a number, but
        // with a positive midRadius that case takes the first branch, since the knob is a quarter
        // of the disc.
        double angle = Math.acos(dx / distance) * (y < this.center.y ? -1 : 1);
        if (distance + this.knobRadius <= this.midRadius) {
            this.knobCenter.set(x, y);
        } else {
            this.knobCenter.set((int) (this.center.x + ((this.midRadius - this.knobRadius) * Math.cos(angle))), (int) (this.center.y + ((this.midRadius - this.knobRadius) * Math.sin(angle))));
        }
    }

    private void drawDirectionArc(Canvas canvas) {
        // Canvas arcs start at three o'clock and run clockwise. So 135..225 is the left quarter,
        // 225..315 the top, 315..45 the right and 45..135 the bottom, matching the sector codes;
        // knob drags draw no arc.
        if (this.pressedDirection == -1) {
            return;
        }
        if (this.pressedDirection == 0) {
            canvas.drawArc(this.arcBounds, 135.0f, 90.0f, false, this.arrowPaint);
        } else if (this.pressedDirection == 2) {
            canvas.drawArc(this.arcBounds, 225.0f, 90.0f, false, this.arrowPaint);
        } else if (this.pressedDirection == 3) {
            canvas.drawArc(this.arcBounds, 315.0f, 90.0f, false, this.arrowPaint);
        } else if (this.pressedDirection == 4) {
            canvas.drawArc(this.arcBounds, 45.0f, 90.0f, false, this.arrowPaint);
        }
    }

    private void drawArrows(Canvas canvas) {
        this.paint.setColor(this.arrowColor);
        this.paint.setStyle(Paint.Style.FILL);
        // Each triangle sits in the band between midRadius and ringRadius, measured from the
        // padding edge. With a 40 px band the tip is 20 px in and the base 30 px in, and the base
        // runs 20/3 px to each side of the axis.
        float quarterBand = (this.ringRadius - this.midRadius) / 4.0f;
        float inset = ((this.ringRadius - this.midRadius) / 2.0f) - quarterBand;
        float halfBand = 2.0f * quarterBand;
        float halfBase = halfBand / 3.0f;
        for (int i = 0; i < 4; i++) {
            this.arrowPath.reset();
            if (i == 0) {
                this.arrowPath.moveTo(getPaddingLeft() + quarterBand + inset, this.center.y);
                this.arrowPath.lineTo(getPaddingLeft() + halfBand + inset, this.center.y - halfBase);
                this.arrowPath.lineTo(getPaddingLeft() + halfBand + inset, this.center.y + halfBase);
            } else if (i == 1) {
                this.arrowPath.moveTo(this.center.x, getPaddingTop() + quarterBand + inset);
                this.arrowPath.lineTo(this.center.x + halfBase, getPaddingTop() + halfBand + inset);
                this.arrowPath.lineTo(this.center.x - halfBase, getPaddingTop() + halfBand + inset);
            } else if (i == 2) {
                this.arrowPath.moveTo(getWidth() - getPaddingRight() - quarterBand - inset, this.center.y);
                this.arrowPath.lineTo(getWidth() - getPaddingRight() - halfBand - inset, this.center.y - halfBase);
                this.arrowPath.lineTo(getWidth() - getPaddingRight() - halfBand - inset, this.center.y + halfBase);
            } else {
                this.arrowPath.moveTo(this.center.x, getHeight() - getPaddingBottom() - quarterBand - inset);
                this.arrowPath.lineTo(this.center.x + halfBase, getHeight() - getPaddingBottom() - halfBand - inset);
                this.arrowPath.lineTo(this.center.x - halfBase, getHeight() - getPaddingBottom() - halfBand - inset);
            }
            canvas.drawPath(this.arrowPath, this.paint);
        }
    }

    private boolean isInKnob(float x, float y) {
        // A square test around the knob, so its corners also count as hits.
        return x >= this.knobCenter.x - this.knobRadius && x <= this.knobCenter.x + this.knobRadius && y >= this.knobCenter.y - this.knobRadius && y <= this.knobCenter.y + this.knobRadius;
    }

    private boolean isWithinRadius(float x, float y, float radius) {
        // Each axis offset and the resulting distance are truncated to whole pixels before the
        // comparison, so an offset of 3.9 px counts as 3.
        return ((int) Math.sqrt(Math.pow((int) Math.abs(this.center.x - x), 2.0d) + Math.pow((int) Math.abs(this.center.y - y), 2.0d))) <= radius;
    }

    /**
     * Ring, disc and highlight-arc colors are fixed ARGB values chosen by isSpecialTheme; only the
     * knob follows the accent color.
     */
    public void applyTheme(Theme theme) {
        boolean special = theme.isSpecialTheme();

        this.outerColor = special ? 352321535 : 335544320;
        this.ringColor = special ? 335544320 : 452984831;
        this.midColor = special ? 1090519039 : 218103808;
        this.knobColor = theme.getAccentColor();
        this.arrowColor = Color.WHITE;
        this.arrowPaint.setColor(special ? 335544320 : 436207616);
    }

    public MyRockerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyRockerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.pressedDirection = -1;
        this.tempKnobVector = new PointF();
        this.tempCenterVector = new PointF();
        this.repeatRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Drops any pending copy before reposting, so at most one repeat is queued; the
                // loop stops only when onTouchEvent removes it on release.
                MyRockerView.this.removeCallbacks(MyRockerView.this.repeatRunnable);
                if (MyRockerView.this.callBackListener != null) {
                    MyRockerView.this.callBackListener.onRockerMoved(MyRockerView.this.directionX * MyRockerView.this.speedScale, MyRockerView.this.directionY * MyRockerView.this.speedScale);
                }
                MyRockerView.this.postDelayed(this, 30L);
            }
        };
        // 4 dp in pixels over the screen's short side. For example, 12 px over a 1080 px short
        // side gives about 0.011, so a ring press reports about 0.00089 per tick.
        this.speedScale = (float) DensityUtil.dpToPx(getContext(), 4.0f) / ScreenUtil.getScreenShortSide(getContext());
        this.strokeWidth = DensityUtil.dpToPx(getContext(), 6.0f);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arrowPaint.setStyle(Paint.Style.STROKE);
        this.center = new PointF();
        this.knobCenter = new PointF();
        this.arrowPath = new Path();
        this.arcBounds = new RectF();
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.outerColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        canvas.drawCircle(this.center.x, this.center.y, this.outerRadius, this.paint);
        this.paint.setColor(this.ringColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.center.x, this.center.y, this.ringRadius, this.paint);
        this.paint.setColor(this.midColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.center.x, this.center.y, this.midRadius, this.paint);
        this.paint.setColor(this.knobColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.knobCenter.x, this.knobCenter.y, this.knobRadius, this.paint);
        drawArrows(canvas);
        drawDirectionArc(canvas);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side wins, so the view is square and onSizeChanged can take a
        // single radius from the width alone.
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY));
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.center.set(w / 2.0f, h / 2.0f);
        this.knobCenter.set(this.center.x, this.center.y);
        float contentWidth = (w - getPaddingLeft()) - getPaddingRight();
        // For a 300 px view with no padding and an 18 px stroke: outer radius 141, ring 132,
        // middle disc 79.2, knob 19.8 and band 52.8.
        float radius = (contentWidth - this.strokeWidth) / 2.0f;
        this.outerRadius = radius;
        this.ringRadius = radius - (this.strokeWidth / 2.0f);
        this.midRadius = ((this.ringRadius * 3.0f) / 5.0f);
        this.knobRadius = this.midRadius / 4.0f;
        // Stroking the arc with the band's width along the band's midline makes the highlight fill
        // exactly that band. In the example the arc rectangle is inset 44.4 px, giving a 105.6 px
        // arc radius, which equals 79.2 + 26.4.
        this.arrowPaint.setStrokeWidth(this.ringRadius - this.midRadius);
        float halfBand = (this.ringRadius - this.midRadius) / 2.0f;
        this.arcBounds.set(getPaddingLeft() + this.strokeWidth + halfBand, getPaddingTop() + this.strokeWidth + halfBand, (w - getPaddingRight()) - this.strokeWidth - halfBand, h - getPaddingBottom() - this.strokeWidth - halfBand);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is reported even when the touch hits neither the ring nor the knob.
                if (this.callBackListener != null) {
                    this.callBackListener.onPressStateChanged(this, true);
                }
                // The sector is chosen once, on down; moving the finger into another sector later
                // does not change it.
                this.pressedDirection = getDirection(motionEvent.getX(), motionEvent.getY());
                if (this.pressedDirection != -1) {
                    if (this.pressedDirection == 0) {
                        this.directionX = -0.08f;
                        this.directionY = 0.0f;
                    } else if (this.pressedDirection == 2) {
                        this.directionX = 0.0f;
                        this.directionY = -0.08f;
                    } else if (this.pressedDirection == 3) {
                        this.directionX = 0.08f;
                        this.directionY = 0.0f;
                    } else if (this.pressedDirection == 4) {
                        this.directionX = 0.0f;
                        this.directionY = 0.08f;
                    }
                    // Removing first keeps a single repeat loop when a new press arrives before
                    // the previous one was cleared.
                    removeCallbacks(this.repeatRunnable);
                    post(this.repeatRunnable);
                    invalidate();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.callBackListener != null) {
                    this.callBackListener.onPressStateChanged(this, false);
                }
                if (this.pressedDirection != -1) {
                    // Knob drags snap back to the center on release.
                    if (this.pressedDirection == 5) {
                        this.knobCenter.set(this.center.x, this.center.y);
                        invalidate();
                    }
                    this.pressedDirection = -1;
                    removeCallbacks(this.repeatRunnable);
                    invalidate();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }
        // Runs for down and move events while dragging the knob; release has already set
        // pressedDirection to -1, so it is skipped then. Dividing by midRadius caps each component
        // at 0.75, reached at the clamp radius of midRadius - knobRadius.
        if (this.pressedDirection == 5) {
            updateKnobPosition(motionEvent.getX(), motionEvent.getY());
            invalidate();
            this.directionX = (this.knobCenter.x - this.center.x) / this.midRadius;
            this.directionY = (this.knobCenter.y - this.center.y) / this.midRadius;
        }
        return true;
    }

    public void setOnCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

}
