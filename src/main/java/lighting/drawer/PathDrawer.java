package lighting.drawer;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import app.util.AppContext;
import app.util.DensityUtil;
import app.util.EaseMath;
import lighting.shape.Shape;

/**
 * Path shape (type 3): the rounded screen edge with a notch in the middle of the top edge; the
 * notch width follows the shape size. The light runs around the notch as one closed path.
 */
public class PathDrawer extends BaseShapeDrawer<Shape> {

    @Override
    protected void buildPath(RectF rect) {
        points.clear();
        outerPath.reset();
        float l = halfStroke;
        float t = halfStroke;
        float r = width - halfStroke;
        float b = height - halfStroke;
        float cx = width / 2f;
        // Half the notch width, between 10% and 25% of the view width as the size goes from 0 to
        // 1.
        float half = EaseMath.lerp(width * 0.1f, width * 0.25f, shape.getSize());
        float depth = DensityUtil.dp2px(lightingContext(), 28);
        float round = depth / 3f;
        // When the notch would reach the rounded top-left corner, the base class's plain rounded
        // edge is used instead.
        if (cx - half - round < l + cornerX || depth <= 2 * round) {
            super.buildPath(rect);
            return;
        }
        // Clockwise from the top-left corner: along the top into the notch, down, across, up, on
        // to the top-right corner, then down the right side, along the bottom and up the left.
        outerPath.moveTo(l, t + cornerX);
        outerPath.quadTo(l, t, l + cornerX, t);
        outerPath.lineTo(cx - half - round, t);
        outerPath.quadTo(cx - half, t, cx - half, t + round);
        outerPath.lineTo(cx - half, t + depth - round);
        outerPath.quadTo(cx - half, t + depth, cx - half + round, t + depth);
        outerPath.lineTo(cx + half - round, t + depth);
        outerPath.quadTo(cx + half, t + depth, cx + half, t + depth - round);
        outerPath.lineTo(cx + half, t + round);
        outerPath.quadTo(cx + half, t, cx + half + round, t);
        outerPath.lineTo(r - cornerX, t);
        outerPath.quadTo(r, t, r, t + cornerX);
        outerPath.lineTo(r, b - cornerY);
        outerPath.quadTo(r, b, r - cornerY, b);
        outerPath.lineTo(l + cornerY, b);
        outerPath.quadTo(l, b, l, b - cornerY);
        outerPath.close();
        // The notch itself is not screen: the halo covers it like the corners.
        ringPath.addRect(cx - half, 0, cx + half, t + depth - halfStroke, Path.Direction.CW);
        pathMeasure.setPath(outerPath, false);
        pathLength = pathMeasure.getLength();
        buildDashes(outerPath, points, strokeWidth);
    }

    private Context lightingContext() {
        return AppContext.getInstance().getApplication();
    }
}
