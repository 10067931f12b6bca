package lighting.drawer;

import android.graphics.Path;
import android.graphics.RectF;

import lighting.shape.Shape;

/**
 * Circle shape (type 1): the light runs on the oval inscribed in the view (a circle on a round
 * screen); the halo covers what lies outside it.
 */
public class CircleDrawer extends BaseShapeDrawer<Shape> {

    @Override
    protected void buildPath(RectF rect) {
        points.clear();
        outerPath.reset();
        // Inset by half the stroke so the whole stroke stays inside the view.
        outerPath.addOval(new RectF(rect.left + halfStroke, rect.top + halfStroke,
                rect.right - halfStroke, rect.bottom - halfStroke), Path.Direction.CW);
        ringPath.reset();
        // The view rect minus the full oval: the corners that the halo covers.
        ringPath.addRect(rect, Path.Direction.CW);
        Path oval = new Path();
        oval.addOval(rect, Path.Direction.CW);
        ringPath.op(oval, Path.Op.DIFFERENCE);
        pathMeasure.setPath(outerPath, false);
        pathLength = pathMeasure.getLength();
        buildDashes(outerPath, points, strokeWidth);
    }
}
