package lighting.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.util.AppContext;
import app.util.DensityUtil;
import app.util.EaseMath;
import lighting.shape.RingShapeModel;

/**
 * Ring shape (type 2, style 0): the rounded screen edge plus a solid ring around the front
 * camera hole at the top centre; the ring size follows the shape size.
 */
public class SolidDrawer extends BaseShapeDrawer<RingShapeModel> {
    protected final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float holeX;
    protected float holeY;
    protected float holeRadius;

    @Override
    protected void buildPath(RectF rect) {
        // The base edge path is built first. The hole circle is then added to the ringPath that it
        // leaves.
        super.buildPath(rect);
        Context context = AppContext.getInstance().getApplication();
        holeRadius = EaseMath.lerp(DensityUtil.dp2px(context, 6), DensityUtil.dp2px(context, 24), shape.getSize());
        holeX = width / 2f;
        // The centre is the radius below a 12 dp margin, so the top of the hole sits 12 dp down.
        holeY = DensityUtil.dp2px(context, 12) + holeRadius;
        // The camera hole is not screen: the halo covers it like the corners.
        ringPath.addCircle(holeX, holeY, Math.max(0f, holeRadius - strokeWidth), Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (holeRadius <= 0) {
            return;
        }
        // Copied from the stroke paint for its colour and shader, then made a plain stroke with no
        // transfer mode.
        ringPaint.set(strokePaint);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setXfermode(null);
        // At least 1 px and at most half the radius, so a thick edge stroke does not fill a small
        // hole. For example, radius 30 px and stroke 20 px give 15 px.
        ringPaint.setStrokeWidth(Math.max(1f, Math.min(strokeWidth, holeRadius / 2f)));
        // Called last, so subclasses add their effect to the finished paint.
        updateRingPaint(ringPaint);
        canvas.drawCircle(holeX, holeY, holeRadius, ringPaint);
    }

    /** Solid ring: no path effect. */
    protected void updateRingPaint(Paint paint) {
        paint.setPathEffect(null);
    }
}
