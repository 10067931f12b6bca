/*
 * Draws an animated lighting border around the view by handing all painting to a ShapeDrawer
 * renderer and driving it with two clocks. One clock is a 30 ms task that reposts itself and
 * rotates the light; in run mode 5 it also grows a sweep angle. The other is an infinite linear
 * ValueAnimator whose fraction goes to the renderer as progress in every mode except 0 and 5.
 * Settings are cached in fields so a renderer rebuilt by setShape gets the same state, and
 * applySettings calls setShape first so the later setters reach a renderer. Both clocks run only
 * while the view and its window are visible.
 */
package com.zenlelor.library.model.lighting.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import app.util.EaseMath;

import app.util.DrawableLoader;

import app.model.ThemeItem;

import app.equalizer.effect.LightingBorderCatalog;

import music.amplifier.volume.booster.equalizer.R;

import app.jalnetor.EdgeColorManager;

import lighting.drawer.BaseShapeDrawer;
import lighting.drawer.ShapeDrawer;

import lighting.shape.Shape;
import lighting.shape.ShapeFactory;

import lighting.drawable.DecorateDrawable;

import app.util.EffectSelectionUtil;

import app.util2.AppSettings;

public class EdgeLightingView extends View {
    // Advances the rotation (and the sweep angle in mode 5) every 30 ms
    private final Runnable rotateTask = new Runnable() {
        // Each tick moves the angle by degreesSpeed in the chosen direction and then reposts
        // itself. The chain keeps running, even while renderer is null, until stopAnimation or
        // startAnimation removes it.
        @Override
        public void run() {
            if (rotateOrientation) {
                degrees += degreesSpeed;
            } else {
                degrees -= degreesSpeed;
            }
            // Keeps the angle within one turn: clockwise 361 becomes 1, and counter-clockwise -361
            // becomes -1. The check runs once per tick, which is enough while a step stays under
            // 360.
            if (Math.abs(degrees) > 360) {
                if (rotateOrientation)
                    degrees -= 360;
                else {
                    degrees += 360;
                }
            }
            // Only mode 5 grows the sweep, and it wraps past 360, so 358 plus a 4-degree step
            // gives 2; setRunMode zeroes sweepSpeed for the other modes.
            if (runMode == 5) {
                sweepAngle += sweepSpeed;
                if (sweepAngle > 360) {
                    sweepAngle -= 360;
                }
            }
            if (renderer != null) {
                renderer.setRotation(degrees);
                // In mode 5 the sweep angle is handed to the renderer through setBorderWidth.
                if (runMode == 5)
                    renderer.setBorderWidth(sweepAngle);
                EdgeLightingView.this.invalidate();
            }
            EdgeLightingView.this.postDelayed(this, 30);
        }
    };

    private boolean smallWindowMode;
    private boolean maskEnable;
    private int[] colors;
    private float degreesSpeed;
    private int runMode;
    /**
     * Created once in the constructor. setRunSpeed changes its duration, and setRunMode starts,
     * resumes or cancels it.
     */
    private final ValueAnimator animator;
    private ShapeDrawer renderer;
    private DecorateDrawable decorateDrawable;
    private DecelerateInterpolator decelerateInterpolator;
    /**
     * Current rotation, kept here so a renderer rebuilt by setShape starts at the same angle.
     */
    private float degrees;
    /**
     * The view's own visibility; updateAnimationState animates only when this and windowVisible
     * are both true.
     */
    private boolean visible;
    private boolean windowVisible;
    /**
     * Sweep angle and its per-tick step, used only in run mode 5.
     */
    private float sweepAngle;
    private float sweepSpeed;
    /**
     * True makes degrees increase each tick, false makes them decrease.
     */
    private boolean rotateOrientation;

    private final ValueAnimator.AnimatorUpdateListener fractionListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Modes 0 and 5 ignore the animator's progress: mode 0 has no progress animation, and
            // mode 5 is driven by the sweep angle in rotateTask.
            if (renderer != null && runMode != 0 && runMode != 5) {
                float fraction = animation.getAnimatedFraction();
                renderer.setProgress(fraction);
                EdgeLightingView.this.invalidate();
            }
        }
    };

    public EdgeLightingView(Context context) {
        this(context, null);
    }

    public EdgeLightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        visible = getVisibility() == 0;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        decelerateInterpolator = new DecelerateInterpolator(1.5f);
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(fractionListener);
        // The first period is derived from 1 minus the stored run speed over the 5000 to 100000
        // range. setRunSpeed later recomputes it after shaping the speed with the decelerate
        // curve.
        int duration = EaseMath.interpolate(5000, 100000, 1 - AppSettings.getInstance().getRunSpeed());
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Both visibility callbacks call this, so the clocks start only when view and window are both
     * visible and stop as soon as either is hidden.
     */
    private void updateAnimationState() {
        if (windowVisible && visible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void applyBorderStyle() {
        // Style 1001 leaves the decoration null, as does an id the catalog cannot find;
        // setDecorateDrawable then decides whether a fallback is needed.
        int styleId = AppSettings.getInstance().getInt("border_style_id", 1001);
        DecorateDrawable drawable = null;
        if (styleId != 1001) {
            ThemeItem themeItem = LightingBorderCatalog.findBorderType(styleId);
            if (themeItem != null) {
                Drawable laserDrawable = DrawableLoader.loadDrawable(getContext(), themeItem.getIconRes());
                drawable = new DecorateDrawable();
                drawable.setDrawable(laserDrawable);
            }
        }
        setDecorateDrawable(drawable);
    }

    public Shape getShape() {
        return renderer != null ? renderer.getShape() : null;
    }

    /**
     * setShape must come first because it creates the renderer, and the setters after it forward
     * their values only when a renderer exists.
     */
    public void applySettings() {
        setShape(ShapeFactory.createDefault());
        setColors(EdgeColorManager.getInstance().getColors());
        setDegreesSpeed(AppSettings.getInstance().getDegreesSpeed());
        setRunMode(AppSettings.getInstance().getInt("key_edge_run_mode", 0));
        setRunSpeed(AppSettings.getInstance().getRunSpeed());
        setRotateOrientation(AppSettings.getInstance().isRotateOrientation());
        applyBorderStyle();
        setSmallWindowMode(false);
        setMaskEnable(true);
    }

    public void refresh() {
        // applySettings does not touch padding, so the display rotation is reapplied afterwards.
        applySettings();
        updateRotation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding follows the display rotation, so it is recomputed on every configuration change.
        updateRotation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null)
            renderer.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height is skipped; setShape applies the size later, once the view has
        // been laid out.
        if (renderer != null && w > 0 && h > 0)
            renderer.setSize(w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reads this view's own visibility rather than the parameter, because changedView may be
        // an ancestor.
        visible = getVisibility() == 0;
        updateAnimationState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateAnimationState();
    }

    public void startAnimation() {
        // Removing the task before posting it keeps a single 30 ms chain even when startAnimation
        // is called repeatedly.
        removeCallbacks(rotateTask);
        post(rotateTask);
        if (!animator.isRunning()) {
            animator.cancel();
            animator.start();
            // When the stored speed maps to step 0, the freshly started animator is paused at
            // once, leaving only the rotation task moving.
            if (ShapeTuneItemView.lerp(0, 20, AppSettings.getInstance().getRunSpeed()) == 0) {
                animator.pause();
            }
        }
    }

    public void stopAnimation() {
        removeCallbacks(rotateTask);
        if (animator.isRunning())
            animator.cancel();
    }

    public void updateRotation() {
        Context context1 = getContext();
        WindowManager manager = (WindowManager) context1.getSystemService(Context.WINDOW_SERVICE);
        // The display rotation constant, 0 to 3 for ROTATION_0 to ROTATION_270, is handed to the
        // renderer as padding.
        int rotation = manager.getDefaultDisplay().getRotation();
        if (renderer != null) {
            renderer.setPadding(rotation);
        }
    }

    public void setAnimationPlayTime(long millis) {
        if (animator != null) {
            animator.setCurrentPlayTime(millis);
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (renderer != null) {
            renderer.setColors(colors);
        }
    }

    public void setDecorateDrawable(DecorateDrawable drawable) {
        // Mode 5 always gets an edge drawable: a null request is replaced by a default icon shape
        // in that mode.
        if (drawable == null && runMode == 5) {
            Drawable drawable1 = DrawableLoader.loadDrawable(this.getContext(), R.drawable.lighting_border_icon_shape_01);
            drawable = new DecorateDrawable();
            drawable.setDrawable(drawable1);
        }
        this.decorateDrawable = drawable;
        if (renderer != null) {
            renderer.setEdgeDrawable(drawable);
        }
    }

    public void setDegreesSpeed(float percent) {
        if (percent > 0) {
            // Gives degrees per 30 ms tick for one full turn in the interpolated number of
            // milliseconds, so 3000 ms yields 10800 / 3000 = 3.6 degrees a tick. With the default
            // decelerate curve, percent 0.5 maps to 0.75, so 0.25 is passed on. A percent of zero
            // or below stops rotation.
            degreesSpeed = (360 * 30f) / EaseMath.interpolate(300, 7000, 1 - new DecelerateInterpolator().getInterpolation(percent));
        } else {
            degreesSpeed = 0;
        }
    }

    public void setMaskEnable(boolean maskEnable) {
        this.maskEnable = maskEnable;
        if (renderer != null) {
            renderer.setShowHalo(maskEnable);
        }
    }

    public void setRotateOrientation(boolean clockwise) {
        rotateOrientation = clockwise;
    }

    /**
     * Order matters: the renderer is configured first, runMode is stored next, and
     * applyBorderStyle runs last because setDecorateDrawable reads runMode to choose the mode 5
     * fallback. Without a renderer, only the mode is stored and the border reapplied.
     */
    public void setRunMode(int mode) {
        if (renderer != null) {
            // Leaving mode 5 clears the sweep and resets the current decoration.
            if (mode != 5) {
                sweepSpeed = 0;
                sweepAngle = 0;
                if (decorateDrawable != null) {
                    decorateDrawable.reset();
                }
            }
            renderer.setMode(mode);
            if (mode != 0) {
                // A speed that maps to step 0 counts as stopped: mode 5 gets no sweep, and a
                // running animator is cancelled with progress reset to 0.
                if (ShapeTuneItemView.lerp(0, 20, AppSettings.getInstance().getRunSpeed()) > 0) {
                    if (mode == 5) {
                        float fraction = 1 - decelerateInterpolator.getInterpolation(AppSettings.getInstance().getRunSpeed());
                        int xSpeed = EaseMath.interpolate(300, 7000, fraction);
                        // Same formula as setDegreesSpeed, giving sweep degrees per 30 ms tick for
                        // one full sweep in xSpeed milliseconds.
                        sweepSpeed = (360 * 30f) / xSpeed;
                    }
                    if (animator.isPaused()) {
                        animator.resume();
                    } else {
                        animator.cancel();
                        animator.start();
                    }
                } else {
                    if (mode == 5) {
                        sweepSpeed = 0;
                    }
                    if (animator.isRunning()) {
                        animator.cancel();
                        renderer.setProgress(0f);
                    }
                }
            } else {
                // Mode 0 has no progress animation, so the animator is cancelled and progress
                // returns to 0.
                animator.cancel();
                renderer.setProgress(0f);
            }
        }
        this.runMode = mode;
        applyBorderStyle();
    }

    public void setRunSpeed(float percent) {
        if (animator != null)
            if (ShapeTuneItemView.lerp(0, 20, percent) > 0) {
                float fraction = 1 - decelerateInterpolator.getInterpolation(percent);
                int xSpeed = EaseMath.interpolate(5000, 100000, fraction);
                // This local holds the sweep period in milliseconds; the next line turns it into
                // the per-tick step stored in the field.
                int sweepSpeed = EaseMath.interpolate(300, 7000, fraction);
                this.sweepSpeed = (360 * 30f) / sweepSpeed;
                if (animator.getCurrentPlayTime() == 0) {
                    animator.setDuration(xSpeed);
                } else {
                    // Keeps the same position in the cycle when the period changes: 2500 ms into a
                    // 5000 ms cycle is 0.5, so with a new 10000 ms duration play continues at 5000
                    // ms.
                    float playRate = (float) animator.getCurrentPlayTime() / (float) animator.getDuration();
                    long pos = (long) (xSpeed * playRate);
                    animator.setDuration(xSpeed);
                    animator.setCurrentPlayTime(pos);
                }
                if (animator.isPaused()) {
                    animator.resume();
                } else {
                    if (!animator.isRunning())
                        animator.start();
                }
            } else {
                // Step 0 freezes the progress animation where it is and stops the sweep, while
                // rotation still follows degreesSpeed.
                animator.pause();
                sweepSpeed = 0;
            }
    }

    public void setShape(Shape shape) {
        // The renderer is rebuilt only when the shape differs, and every cached setting is copied
        // into the new one. The shape and the view link are set on every call.
        if (renderer == null || !EffectSelectionUtil.isSameShape(renderer.getShape(), shape)) {
            renderer = BaseShapeDrawer.create(shape);
            renderer.setRotation(degrees);
            renderer.setShowHalo(maskEnable);
            renderer.setCompact(smallWindowMode);
            if (colors != null) {
                renderer.setColors(colors);
            }
            // Before layout both sizes are 0, so the size is left to onSizeChanged.
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0)
                renderer.setSize(w, h);
            if (decorateDrawable != null)
                renderer.setEdgeDrawable(decorateDrawable);
            renderer.setMode(runMode);
        }
        renderer.setShape(shape);
        renderer.setLightingView(this);
    }

    public void setSmallWindowMode(boolean compact) {
        this.smallWindowMode = compact;
        if (renderer != null) {
            renderer.setCompact(compact);
        }
    }
}
