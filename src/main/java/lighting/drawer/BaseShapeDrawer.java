/*
 * Draws a lighting band around the edge of a view for a Shape, along a clockwise rounded-rectangle
 * track whose length is measured with PathMeasure. The size, shape, padding and mode setters all
 * lead to updatePaths, which sets stroke sizes, the corner mask and the track, then derives dash
 * spacing and drawable positions from the track length. setColors and setRotation feed a
 * sweep-gradient shader shared by the stroke and fill paints. draw picks one rendering by mode,
 * driven by progress, and modes 3 and 4 keep phase and overflow flags between frames, so each
 * frame depends on earlier ones. Nothing is built until both a size and a shape are set.
 */
package lighting.drawer;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.Log;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lighting.shape.RingShapeModel;
import lighting.shape.Shape;
import lighting.drawable.DecorateDrawable;
import app.util.AppContext;
import app.util.ListUtils;
import app.util.DebugConfig;
import app.util.DensityUtil;
import app.util.EaseMath;

public abstract class BaseShapeDrawer<T extends Shape> implements ShapeDrawer<T> {

    protected final Path outerPath = new Path();
    /**
     * Area of the view outside the rounded track's corners, filled black by drawSolid when the
     * halo is shown.
     */
    protected final Path ringPath = new Path();
    protected final Paint fillPaint;
    protected final Paint glowPaint;
    protected final Paint strokePaint;
    protected final Rect bounds = new Rect();
    /**
     * Progress window [0.49, 0.51) in which mode 4 draws the full evenly spaced row; below it
     * elements run in, above it they run out.
     */
    protected final float startThreshold = 0.49f;
    protected final float endThreshold = 0.51f;
    /**
     * Reused buffer for getPosTan positions, so drawing needs no new arrays per frame.
     */
    protected final float[] posTan = new float[2];
    /**
     * Top-left corners of strokeWidth-sized squares centred on the track every dashSpacing,
     * rebuilt by buildDashes.
     */
    protected final List<int[]> points = new ArrayList<>();
    protected DecorateDrawable defaultDrawable;
    protected PathMeasure pathMeasure;
    protected float startOffset;
    protected float endOffset;
    protected float pathLength;
    /**
     * Distance between drawable centres along the track, stretched so a whole number of steps
     * fills pathLength.
     */
    protected float dashSpacing;
    protected float spacing;
    protected int width;
    protected int height;
    protected float centerX;
    protected float centerY;
    protected float strokeWidth;
    protected float halfStroke;
    protected float borderWidth;
    protected float cornerX;
    protected float cornerY;
    protected int padding;
    /**
     * Trail piece built by drawLightingFlow behind the head, then merged into drawPath.
     */
    protected Path edgePath = new Path();
    protected boolean compact;
    protected T shape;
    protected DecorateDrawable edgeDrawable;
    protected EdgeLightingView lightingView;
    /**
     * Full trail length in mode 3: one strokeWidth for each spacing interval the head can pass
     * after startOffset.
     */
    protected float cycleOffset;
    /**
     * Per-element speed factors and their reciprocals for the eight moving elements of mode 4,
     * built lazily by ensureScales.
     */
    private float[] invScales, scales;
    protected int mode;
    protected float progress;
    /**
     * Mode 3 stage: 1 while the trail grows as dots are passed, 2 while a fixed-length trail
     * circles. wrapped and wrappedEnd mark that the head has passed the end of the track in each
     * stage.
     */
    protected int phase = 1;
    protected boolean wrapped = false;
    protected boolean wrappedEnd = false;
    private boolean showHalo;
    private float segmentSpan;
    /**
     * Dash and gap lengths for the DashPathEffect of mode 1.
     */
    private float dashSpacing_on;
    private float dashSpacing_gap;
    private float segmentStep;
    /**
     * Reused paths for the eight moving segments of mode 4 and for the full row of segments.
     */
    private Path[] segments;
    private Path segmentTmp;
    /**
     * Set when moving element 1 reaches its resting slot; from then on, the remaining elements are
     * replaced by the full row. Kept across frames; setMode clears it when the previous mode was
     * not 4, and it is also cleared when progress crosses to the other side of the thresholds.
     */
    private boolean overflowStart = false;

    private boolean overflowEnd = false;
    private int[] colors;
    private float rotation;
    private Shader sweepShader;
    private Path drawPath = new Path();
    private final Matrix matrix = new Matrix();
    /**
     * The paints are created once and reused; updateShader and updatePaths later give them the
     * shader and widths.
     */
    public BaseShapeDrawer(){
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        glowPaint.setColor(Color.BLACK);
        glowPaint.setStyle(Paint.Style.FILL);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setXfermode(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);
        // SRC_IN keeps source pixels only where the destination already has content. fillPaint is
        // handed to every DecorateDrawable used here.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        pathMeasure = new PathMeasure();

        // White oval used as the mode 3 drawable when no edge drawable is set.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        defaultDrawable = new DecorateDrawable();
        defaultDrawable.setDrawable(drawable);
        defaultDrawable.setPaint(fillPaint);
    }

    /**
     * Fills both arrays once. scales[i] is the constant raised to i + 1 and invScales[i] is its
     * reciprocal, so each element moves faster than the one before and starts later, as invScales
     * shrinks with i.
     */
    private void ensureScales() {
        if (invScales == null) {
            invScales = new float[8];
            scales = new float[8];
            for (int i = 0; i < 8; i++) {
                int j = i + 1;
                float s = (float) Math.pow(2.040816307067871, j);
                scales[i] = s;
                invScales[i] = 1f / s;
            }
        }
    }

    /**
     * A ring shape must be a RingShapeModel or the cast throws ClassCastException. Style 0 gives a
     * solid ring and any other style a dashed one; any type not listed falls back to RectDrawer.
     */
    public static ShapeDrawer create(Shape shape) {
        if (DebugConfig.DEBUG) {
            Log.e("BaseShapeDrawer", "create:" + shape.getType());
        }
        switch (shape.getType()) {
            case Shape.TYPE_CIRCLE -> {
                return new CircleDrawer();
            }
            case Shape.TYPE_RING -> {
                RingShapeModel ringShape = (RingShapeModel) shape;
                if (ringShape.getStyle() == 0) {
                    return new SolidDrawer();
                } else {
                    return new DashedDrawer();
                }
            }
            case Shape.TYPE_PATH -> {
                return new PathDrawer();
            }
            default -> {
                return new RectDrawer();
            }
        }
    }

    /**
     * Clears the mode 4 overflow state so the next frame starts again with the individual moving
     * elements.
     */
    protected void resetFlags() {
        overflowStart = false;
        overflowEnd = false;
    }

    /**
     * Needs a positive size and at least one colour; otherwise any earlier shader stays on the
     * paints.
     */
    protected void updateShader() {
        if (this.width <= 0 || height <= 0) {
            return;
        }
        int len = ListUtils.getLength(colors);
        if (len <= 0) {
            return;
        }
        // The colours are copied, so later writes to the caller's array do not alter this shader.
        int[] shaderColors = new int[len];
        System.arraycopy(colors, 0, shaderColors, 0, len);
        // EdgeColorManager already repeats the first color at the end, so the sweep closes
        // without a seam where 360 degrees meets 0.
        this.sweepShader = new SweepGradient(centerX, centerY, shaderColors, null);
        // A rotation set before the shader existed is applied here, about the view centre.
        if (rotation != 0) {
            matrix.reset();
            matrix.postRotate(rotation, centerX, centerY);
            this.sweepShader.setLocalMatrix(matrix);
        }
        strokePaint.setShader(sweepShader);
        fillPaint.setShader(sweepShader);
    }

    /**
     * 初始化所有 Path
     */
    protected void updatePaths() {
        // Depends on both size and shape, so setSize and setShape can arrive in either order;
        // whichever call completes them builds the paths.
        if (this.shape == null || this.width <= 0 || height <= 0) {
            return;
        }
        Application application = AppContext.getInstance().getApplication();
        if (application == null) {
            return;
        }
        updateSizes(application);
        // The paint width uses the 2 to 28 dp range only in mode 2, while strokeWidth from
        // updateSizes also uses it whenever an edge drawable is set.
        if (mode == 2) {
            strokePaint.setStrokeWidth(EaseMath.lerpInt(
                    DensityUtil.dp2px(application, 2),
                    DensityUtil.dp2px(application, 28), shape.getThickness()));
        } else {
            strokePaint.setStrokeWidth(EaseMath.lerpInt(
                    DensityUtil.dp2px(application, 1),
                    DensityUtil.dp2px(application, 12), shape.getThickness()));
        }

        fillPaint.setStrokeWidth(strokeWidth);
        // bounds is the strokeWidth square that every drawable is placed in; only its offset
        // changes per frame.
        bounds.set(0, 0, (int) strokeWidth, (int) strokeWidth);
        // addRoundRect takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The top two corners therefore get cornerX + halfStroke and the
        // bottom two get cornerY + halfStroke, matching the band's outer edge.
        float[] radiusArray = new float[8];
        Arrays.fill(radiusArray, 0, 4, cornerX + halfStroke);
        Arrays.fill(radiusArray, 4, 8, cornerY + halfStroke);
        RectF rectF = new RectF(0, 0, this.width, height);
        ringPath.reset();
        ringPath.addRect(rectF, Path.Direction.CW);
        Path tmpRing = new Path();
        tmpRing.addRoundRect(rectF, radiusArray, Path.Direction.CW);

        // Rect minus rounded rect leaves only the four corner areas outside the band.
        ringPath.op(tmpRing, Path.Op.DIFFERENCE);

        // The track and all dash values depend on strokeWidth and the corners, so buildPath must
        // run after updateSizes.
        buildPath(rectF);
    }

    protected void resetPhase() {
        phase = 1;
        wrapped = false;
        wrappedEnd = false;
    }

    @Override
    public void setEdgeDrawable(DecorateDrawable edgeDrawable) {
        // Paths are rebuilt only when switching between having and not having a drawable, because
        // updateSizes picks the stroke range by that.
        boolean ver = edgeDrawable == null;
        boolean last = this.edgeDrawable == null;
        this.edgeDrawable = edgeDrawable;
        if (last != ver) {
            updatePaths();
        }
        // A new drawable shares fillPaint, so it uses the current shader.
        if (this.edgeDrawable != null) {
            this.edgeDrawable.setPaint(fillPaint);
        } else if (mode != 1) {
            strokePaint.setPathEffect(null);
        }
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void setRotation(float rotation) {
        // Before a shader exists, the angle is only stored; updateShader applies it later.
        this.rotation = rotation;
        if (this.sweepShader != null) {
            matrix.reset();
            matrix.postRotate(this.rotation, centerX, centerY);
            this.sweepShader.setLocalMatrix(matrix);
            strokePaint.setShader(sweepShader);
            fillPaint.setShader(sweepShader);
            if (edgeDrawable != null) {
                edgeDrawable.setPaint(fillPaint);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Any mode outside 0 to 5 draws nothing.
        switch (mode) {
            case 0 -> {
                if (edgeDrawable == null) {
                    drawSolid(canvas);
                } else {
                    drawPoints(canvas, edgeDrawable);
                }
            }
            case 1 -> {
                drawDashed(canvas, edgeDrawable);
            }
            case 2 -> {
                drawDashedProgress(canvas, edgeDrawable);
            }
            case 3 -> {
                // Mode 3 always has a drawable, falling back to the white oval.
                drawLightingFlow(canvas, edgeDrawable != null ? edgeDrawable : defaultDrawable);
            }
            case 4 -> {
                if (edgeDrawable == null) {
                    drawSegmentsPath(canvas);
                } else {
                    drawStrokeDrawable(canvas, edgeDrawable);
                }
            }
            case 5 -> {
                drawPointsEdge(canvas, edgeDrawable);
            }
        }
    }

    @Override
    public T getShape() {
        return shape;
    }

    @Override
    public void setShape(T shape) {
        this.shape = shape;
        updatePaths();
    }

    @Override
    public void setShowHalo(boolean showHalo) {
        this.showHalo = showHalo;
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
        updatePaths();
    }

    @Override
    public void setMode(int mode) {
        // Phase and wrap flags reset only when the previous mode was 2; overflow flags reset when
        // the previous mode was not 4.
        if (this.mode == 2) {
            resetPhase();
        }
        if (this.mode != 4) {
            resetFlags();
        }
        this.mode = mode;
        if (strokePaint != null) {
            // Only mode 1 uses a path effect; other modes must stroke without dashes.
            if (mode != 1) {
                strokePaint.setPathEffect(null);
            }
        }
        updatePaths();
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public void setLightingView(EdgeLightingView v) {
        this.lightingView = v;
    }

    @Override
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The centre is set before updateShader because the sweep gradient and its rotation pivot
        // on it.
        this.centerX = this.width / 2f;
        this.centerY = this.height / 2f;
        updateShader();
        updatePaths();
    }

    protected void buildDashes(Path p, List<int[]> list, float ringWidth) {
        if (ringWidth <= 0) {
            return;
        }
        float half = ringWidth / 2;
        float[] pos = new float[2];
        float ringWidth1 = ringWidth * 2;
        // Example: pathLength 1000 and ringWidth 30 give dashSpacing 60 + 40 / 16 = 62.5, so
        // exactly 16 steps fill the track. ringWidth1 is the minimum step, and the remainder is
        // shared among the steps.
        dashSpacing = ringWidth1 + (pathLength % ringWidth1) / (int) (pathLength / ringWidth1);
        float ringWidth2 = ringWidth + ringWidth1;
        // The dash period of 3 × ringWidth is stretched to fit. With 1000 and 30, 1000 % 90 = 10
        // spread over 11 periods adds 0.303 per period, one third to the dash and two thirds to
        // the gap, so a 30.303 dash plus a 60.606 gap repeats exactly 11 times.
        float ringWidth21 = (pathLength % ringWidth2) / (int) (pathLength / ringWidth2) / 3;
        dashSpacing_on = ringWidth + ringWidth21;
        dashSpacing_gap = ringWidth1 + ringWidth21 * 2;
        // Mode 4 segments are 4 × ringWidth long with a base step of 6 × ringWidth. With 1000 and
        // 30, base 180 fits 5 times with 100 left over, so segmentStep becomes 200.
        segmentSpan = ringWidth * 4;
        float segmentBase = segmentSpan + ringWidth1;
        segmentStep = segmentBase + (pathLength % segmentBase) / (int) (pathLength / segmentBase);
        // With dashSpacing 62.5 this visits 0, 62.5, …, 1000, which is 17 positions; the first and
        // last meet where the closed track starts. Each is shifted back by half the width to a
        // top-left corner.
        for (float d = 0; d <= pathLength; d += dashSpacing) {
            pathMeasure.getPosTan(d, pos, null);
            list.add(new int[]{(int) (pos[0] - half), (int) (pos[1] - half)});
        }

        // Mode 3 values. startOffset is the head's lead, blended by thickness between 10 dp and
        // half the width; spacing is twice dashSpacing; cycles counts the dot intervals after
        // startOffset. Example: pathLength 1000, startOffset 100, spacing 125 and strokeWidth 30
        // give cycles 7 and cycleOffset 210.
        startOffset = EaseMath.lerp(DensityUtil.dp2px(AppContext.getInstance().getApplication(), 1) * 10, width / 2f, shape.getThickness());
        spacing = this.dashSpacing * 2;
        float cycles = (int) ((pathLength - startOffset) / spacing);
        cycleOffset = this.strokeWidth * cycles;
        endOffset = spacing * cycles + startOffset;
    }

    /**
     * 根据矩形和 radius 生成外部轨道 path，并计算其上的点位
     */
    protected void buildPath(RectF rect) {
        // Points are cleared here because buildDashes only appends.
        points.clear();
        // 外部轨道（略微内缩 halfStroke）
        outerPath.reset();
        // Inset by halfStroke so a stroke centred on the track stays inside the view.
        buildRoundRect(
                outerPath,
                0,
                0,
                width,
                height,
                halfStroke,
                cornerX,
                cornerY);
        // Every distance used by the draw methods is measured along this path, clockwise from its
        // start point.
        pathMeasure.setPath(outerPath, false);
        pathLength = pathMeasure.getLength();
        buildDashes(outerPath, points, strokeWidth);
    }

    /**
     * 更新环的粗细和圆角尺寸
     *
     * @param context Context
     */
    protected void updateSizes(Context context) {
        // An edge drawable or mode 2 selects the thicker 2 to 28 dp range; otherwise the range is
        // 1 to 12 dp.
        if (this.edgeDrawable != null || mode == 2) {
            this.strokeWidth = EaseMath.lerp(DensityUtil.dp2px(context, 2), DensityUtil.dp2px(context, 28), shape.getThickness());
        } else {
            this.strokeWidth = EaseMath.lerp(DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 12), shape.getThickness());
        }
        this.halfStroke = strokeWidth / 2;
        // Compact mode uses a fixed 28 dp corner. Otherwise cornerX follows the shape's top radius
        // and cornerY its bottom radius, both scaled by 60 dp.
        if (compact) {
            this.cornerX = DensityUtil.dp2px(context, 28);
            this.cornerY = DensityUtil.dp2px(context, 28);
        } else {
            this.cornerX = DensityUtil.dp2px(context, 60) * shape.getTopRadius();
            this.cornerY = DensityUtil.dp2px(context, 60) * shape.getBottomRadius();
        }
    }

    protected void buildRoundRect(
            Path p,
            float left,
            float top,
            float right,
            float bottom,
            float radius,
            float radiusX,
            float radiusY
    ) {
        if (p == null) {
            return;
        }
        p.reset();
        // Corners are quadratic curves with their control point at the inset corner, using radiusX
        // for the top corners and radiusY for the bottom ones. Example: radius 15 and radiusX 60
        // start the path at (15, 75) on the left edge.
        float l = left + radius;
        float t = top + radius;
        float r = right - radius;
        float b = bottom - radius;
        p.moveTo(l, t + radiusX);
        // 左上圆角
        p.quadTo(
                l, t,
                l + radiusX, t);
        // 顶边
        p.lineTo(r - radiusX, t);
        // 右上圆角
        p.quadTo(
                r, t,
                r, t + radiusX);
        // 右边
        p.lineTo(r, b - radiusY);
        // 右下圆角
        p.quadTo(
                r, b,
                r - radiusY, b);
        // 底边
        p.lineTo(l + radiusY, b);
        // 左下圆角
        p.quadTo(
                l, b,
                l, b - radiusY);
        p.close();
    }


    /**
     * Draws the edge drawable at every precomputed point; bounds keeps the strokeWidth size set in
     * updatePaths.
     */
    protected void drawPoints(Canvas canvas, DecorateDrawable edgeDrawable) {
        for (int[] pos : points) {
            bounds.offsetTo(pos[0], pos[1]);
            edgeDrawable.setBounds(bounds);
            edgeDrawable.draw(canvas);
        }
    }

    protected void drawSolid(Canvas canvas) {
        canvas.drawPath(outerPath, strokePaint);
        if (showHalo) {
            // The halo darkens the corner areas outside the band.
            canvas.drawPath(ringPath, glowPaint);
        }

    }

    protected void drawDashed(Canvas canvas, RotateDrawable edgeDrawable) {
        if (strokeWidth <= 0 || dashSpacing == 0) {
            return;
        }
        if (edgeDrawable == null) {
            // The dash phase follows progress, so the dash pattern slides along the track as
            // progress changes.
            PathEffect dash = new DashPathEffect(
                    new float[]{dashSpacing_on, dashSpacing_gap},
                    -pathLength * progress
            );
            strokePaint.setPathEffect(dash);
            canvas.drawPath(outerPath, strokePaint);
        } else {
            // Starting at the head's distance modulo dashSpacing makes the row of drawables shift
            // forward and wrap. Example: pathLength 1000, progress 0.3 and dashSpacing 62.5 start
            // at 50 and draw 16 drawables, from 50 to 987.5. The do-while always draws at least
            // one.
            float from = (pathLength * progress) % dashSpacing;
            float value = from;
            do {
                pathMeasure.getPosTan(value, posTan, null);
                bounds.offsetTo(
                        (int) (posTan[0] - halfStroke),
                        (int) (posTan[1] - halfStroke)
                );
                edgeDrawable.setBounds(bounds);
                edgeDrawable.draw(canvas);
                value += dashSpacing;
            } while (value < pathLength);
        }
    }

    protected void drawStrokeDrawable(Canvas canvas, DecorateDrawable edgeDrawable) {
        if (strokeWidth <= 0 || dashSpacing == 0) {
            return;
        }
        if (edgeDrawable != null) {
            ensureScales();
            float value = 0;
            // Run-in: element i appears once progress passes startThreshold − invScales[i] and
            // moves at pathLength × scales[i] per unit of progress, so at startThreshold every
            // element would reach pathLength. Each is clamped to pathLength − i × dashSpacing,
            // which leaves them stacked one spacing apart at the end.
            if (progress < startThreshold) {
                overflowEnd = false;
                for (int i = 0; i < 8; i++) {
                    if (progress > startThreshold - invScales[i]) {
                        value = (progress - (startThreshold - invScales[i])) * pathLength * scales[i];
                        float maxValue = pathLength - i * dashSpacing;
                        if (value > maxValue) {
                            value = maxValue;
                            // Only element 1 reaching its slot turns overflow on, and it stays on
                            // until the run-out branch.
                            if (!overflowStart) {
                                overflowStart = i == 1;
                            }
                        }
                        // In overflow, elements 2 to 7 are skipped and the loop below draws the
                        // full row from dashSpacing to pathLength − dashSpacing; elements 0 and 1
                        // still sit at the two ends.
                        if (overflowStart && i >= 2) {
                            continue;
                        }
                        pathMeasure.getPosTan(value, posTan, null);
                        bounds.offsetTo(
                                (int) (posTan[0] - halfStroke),
                                (int) (posTan[1] - halfStroke)
                        );
                        edgeDrawable.setBounds(bounds);
                        edgeDrawable.draw(canvas);
                    }
                }
                if (overflowStart) {
                    value = pathLength - dashSpacing;
                    float from = dashSpacing;
                    do {
                        pathMeasure.getPosTan(from, posTan, null);
                        bounds.offsetTo(
                                (int) (posTan[0] - halfStroke),
                                (int) (posTan[1] - halfStroke)
                        );
                        edgeDrawable.setBounds(bounds);
                        edgeDrawable.draw(canvas);
                        from += dashSpacing;
                    } while (from <= value);
                }
            } else if (progress >= startThreshold && progress < endThreshold) {
                value = 0;
                do {
                    pathMeasure.getPosTan(value, posTan, null);
                    bounds.offsetTo(
                            (int) (posTan[0] - halfStroke),
                            (int) (posTan[1] - halfStroke)
                    );
                    edgeDrawable.setBounds(bounds);
                    edgeDrawable.draw(canvas);
                    value += dashSpacing;
                } while (value <= pathLength);
            } else {
                overflowStart = false;
                // Run-out mirrors run-in: element i starts at pathLength when progress reaches
                // endThreshold and moves back to 0 by endThreshold + invScales[i], so the faster
                // elements vanish first.
                float adjusted = progress - endThreshold;
                for (int i = 0; i < 8; i++) {
                    if (adjusted < invScales[i]) {
                        value = (invScales[i] - adjusted) * pathLength * scales[i];
                        float maxValue = pathLength - i * dashSpacing;
                        if (value > maxValue) {
                            value = maxValue;
                            if (!overflowEnd) {
                                overflowEnd = i == 1;
                            }
                        } else if (i == 1 && overflowEnd) {
                            overflowEnd = false;
                        }
                        if (overflowEnd && i >= 2) {
                            continue;
                        }
                        pathMeasure.getPosTan(value, posTan, null);
                        bounds.offsetTo(
                                (int) (posTan[0] - halfStroke),
                                (int) (posTan[1] - halfStroke)
                        );
                        edgeDrawable.setBounds(bounds);
                        edgeDrawable.draw(canvas);
                    }
                }
                if (overflowEnd) {
                    value = pathLength - dashSpacing;
                    float from = dashSpacing;
                    do {
                        pathMeasure.getPosTan(from, posTan, null);
                        bounds.offsetTo(
                                (int) (posTan[0] - halfStroke),
                                (int) (posTan[1] - halfStroke)
                        );
                        edgeDrawable.setBounds(bounds);
                        edgeDrawable.draw(canvas);
                        from += dashSpacing;
                    } while (from <= value);
                }
            }
        }
    }

    /**
     * Uses the same run-in, full-row and run-out timing as drawStrokeDrawable. Here each element
     * is a segmentSpan-long piece of the track ending at its position, and the spacing is
     * segmentStep.
     */
    protected void drawSegmentsPath(Canvas canvas) {
        if (segmentSpan <= 0 || segmentStep == 0) {
            return;
        }
        ensureScales();
        float value;
        int i;
        if (segments == null) {
            segments = new Path[8];
            for (i = 0; i < 8; i++) {
                segments[i] = new Path();
            }
        }
        if (segmentTmp == null) {
            segmentTmp = new Path();
        }
        if (progress < startThreshold) {
            overflowEnd = false;
            for (i = 0; i < 8; i++) {
                if (progress > startThreshold - invScales[i]) {
                    value = (progress - (startThreshold - invScales[i])) * pathLength * scales[i];
                    float maxValue = pathLength - i * segmentStep;
                    if (value > maxValue) {
                        if (!overflowStart) {
                            overflowStart = i == 1;
                        }
                        value = maxValue;
                    }
                    if (overflowStart && i >= 2) {
                        continue;
                    }
                    segments[i].reset();
                    // PathMeasure clamps a negative start to 0, so an element near the track start
                    // shows as a shorter piece.
                    pathMeasure.getSegment(value - segmentSpan, value, segments[i], true);
                    canvas.drawPath(segments[i], strokePaint);
                }
            }
            // Without overflow, the full row is not drawn during run-in.
            if (!overflowStart) {
                return;
            }
            // Segments ending at segmentSpan, segmentSpan + segmentStep, and so on up to
            // pathLength − segmentStep are collected into one path and stroked once at the end.
            value = pathLength - segmentStep;
            float from = segmentSpan;
            segmentTmp.reset();
            do {
                pathMeasure.getSegment(from - segmentSpan, from, segmentTmp, true);
                from += segmentStep;
            } while (from <= value);
        } else if (progress >= startThreshold && progress < endThreshold) {
            value = pathLength;
            float from = segmentSpan;
            segmentTmp.reset();
            do {
                pathMeasure.getSegment(from - segmentSpan, from, segmentTmp, true);
                from += segmentStep;
            } while (from <= value);
        } else {
            overflowStart = false;
            float adjusted = progress - endThreshold;
            for (i = 0; i < 8; i++) {
                if (adjusted < invScales[i]) {
                    value = (invScales[i] - adjusted) * pathLength * scales[i];
                    float maxValue = pathLength - i * segmentStep;
                    if (value > maxValue) {
                        if (!overflowEnd) {
                            overflowEnd = i == 1;
                        }
                        value = maxValue;
                    } else if (i == 1 && overflowEnd) {
                        overflowEnd = false;
                    }
                    if (overflowEnd && i >= 2) {
                        continue;
                    }
                    segments[i].reset();
                    pathMeasure.getSegment(value - segmentSpan, value, segments[i], true);
                    canvas.drawPath(segments[i], strokePaint);
                }
            }
            if (!overflowEnd) {
                return;
            }
            value = pathLength - segmentStep;
            float from = segmentSpan;
            segmentTmp.reset();
            do {
                pathMeasure.getSegment(from - segmentSpan, from, segmentTmp, true);
                from += segmentStep;
            } while (from <= value);
        }
        // Reached only when a full row was built: in overflow or inside the threshold window.
        canvas.drawPath(segmentTmp, strokePaint);
    }

    /**
     * 基于描线边框的流光（基于点）+  边缘的border Drawable绘制
     *
     * @param canvas Canvas
     */
    protected void drawPointsEdge(Canvas canvas, DecorateDrawable edgeDrawable) {
        if (edgeDrawable == null) {
            return;
        }
        for (int[] pos : points) {
            bounds.offsetTo(pos[0], pos[1]);
            edgeDrawable.setBounds(bounds);
            edgeDrawable.setBorderWidth(borderWidth);
            edgeDrawable.draw(canvas);
        }
    }

    /**
     * 描线 + 边缘的border Drawable绘制
     *
     * @param canvas Canvas
     */
    protected void drawDashedProgress(Canvas canvas, DecorateDrawable edgeDrawable) {
        if (strokeWidth <= 0 || dashSpacing == 0) {
            return;
        }
        if (edgeDrawable == null) {
            drawPath.reset();
            // The stroke grows from the track start to the progress position.
            pathMeasure.getSegment(0, pathLength * progress, drawPath, true);
            canvas.drawPath(drawPath, strokePaint);
        } else {
            // Drawables step back from the head every dashSpacing while the distance stays
            // positive, so distance 0 itself is never drawn. Example: pathLength 1000, progress
            // 0.1 and dashSpacing 62.5 draw at 100 and 37.5.
            float drawn = pathLength * progress;
            while (drawn > 0) {
                pathMeasure.getPosTan(drawn, posTan, null);
                bounds.offsetTo(
                        (int) (posTan[0] - halfStroke),
                        (int) (posTan[1] - halfStroke)
                );
                edgeDrawable.setBounds(bounds);
                edgeDrawable.draw(canvas);
                drawn -= dashSpacing;
            }
        }
    }

    /**
     * 描线 + 流光
     *
     * @param canvas Canvas
     */
    protected void drawLightingFlow(Canvas canvas, DecorateDrawable edgeDrawable) {
        if (edgeDrawable == null) {
            return;
        }
        drawPath.reset();
        edgePath.reset();
        // The lit piece runs from drawn to its head at offset, startOffset further along.
        float drawn = progress * pathLength;
        float offset = startOffset + drawn;

        float latest = 0;
        float segmentStart = 0;
        if (phase == 1) {
            // count is how many spacing intervals the head has passed; the trail behind it grows
            // by strokeWidth for each.
            int count = (int) ((offset - startOffset) / (spacing));
            // Once the head passes pathLength, it is wrapped to offset − pathLength, and the lit
            // piece then runs from 0 to that point.
            if (offset >= pathLength) {
                float to = (offset - pathLength);
                if (to >= pathLength + startOffset) {
                    to = startOffset;
                }
                latest = to;
                offset = to;
                drawn = 0;
                wrapped = true;
            } else if (wrapped) {
                latest = startOffset + drawn;
            }
            if (wrapped) {
                // While wrapped, the trail sits on the end of the track from `from` to pathLength,
                // so trail plus lit piece keep the length cycleOffset + startOffset. Example:
                // pathLength 1000, cycleOffset 210, startOffset 100 and head 150 give from 840.
                float from = pathLength - (cycleOffset + startOffset - latest);
                if (from <= pathLength) {
                    //回合 从from开始画
                    pathMeasure.getSegment(from,
                            pathLength,
                            edgePath,
                            true);
                } else {
                    // Once the trail has fully left the end of the track, a fixed-length trail
                    // follows the head and stage 2 begins.
                    pathMeasure.getSegment((offset - startOffset) - cycleOffset, offset - startOffset, edgePath, true);
                    segmentStart = drawn;
                    phase = 2;
                }
                drawn = segmentStart;
            } else if (count > 0) {
                // Before wrapping, the trail is count × strokeWidth long behind drawn. Example:
                // pathLength 1000, progress 0.3, startOffset 100, spacing 125 and strokeWidth 30
                // give count 2, a trail from 240 to 300 and a lit piece from 300 to 400.
                pathMeasure.getSegment(drawn - count * strokeWidth, drawn, edgePath, true);
            }

            if (!outerPath.isEmpty()) {
                drawPath.addPath(edgePath);
            }
            pathMeasure.getSegment(drawn, offset, drawPath, true);
            canvas.drawPath(drawPath, strokePaint);

            // Dots wait at startOffset + k × spacing ahead of the head and disappear as it passes
            // them; in the example above, they remain at 475, 600, 725, 850 and 975.
            float value = startOffset;
            while (!wrapped && value <= pathLength) {
                if (value >= (pathLength * progress) + startOffset) {
                    pathMeasure.getPosTan(value, posTan, null);
                    bounds.offsetTo(
                            (int) (posTan[0] - halfStroke),
                            (int) (posTan[1] - halfStroke)
                    );
                    edgeDrawable.setBounds(bounds);
                    edgeDrawable.draw(canvas);
                }
                value += spacing;
            }
            // The stage 1 wrap flag is cleared once stage 2 takes over.
            if (phase == 2) {
                wrapped = false;
            }
        } else if (phase == 2) {
            // Stage 2 moves a trail of cycleOffset plus a lit piece of startOffset around the
            // track without dots, wrapping the same way as stage 1.
            if (offset >= pathLength) {
                float to = (offset - pathLength);
                if (to >= pathLength + startOffset) {
                    to = startOffset;
                }
                latest = to;
                offset = to;
                wrappedEnd = true;
            } else if (wrappedEnd) {
                latest = startOffset + drawn;
            }
            if (wrappedEnd) {
                float from = pathLength - (cycleOffset + startOffset - latest);

                pathMeasure.getSegment(from,
                        pathLength,
                        edgePath,
                        true);
                // When the wrapped trail has passed the end of the track, getSegment adds nothing.
                // The view's animation play time is then set to 0 and the cycle returns to stage
                // 1.
                if (from > pathLength) {
                    if (lightingView != null) {
                        lightingView.setAnimationPlayTime(0L);
                    }
                    phase = 1;
                    wrappedEnd = false;
                }
            } else {
                pathMeasure.getSegment((offset - startOffset) - cycleOffset, offset - startOffset, edgePath, true);
            }

            if (!edgePath.isEmpty()) {
                drawPath.addPath(edgePath);
            }
            // After wrapping, the lit piece is cut at startOffset from the track start.
            if (wrappedEnd) {
                pathMeasure.getSegment(0, Math.min(offset, startOffset), drawPath, true);
            } else {
                pathMeasure.getSegment((offset - startOffset), offset, drawPath, true);
            }
            canvas.drawPath(drawPath, strokePaint);
        }

    }
}
