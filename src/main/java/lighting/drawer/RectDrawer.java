package lighting.drawer;

import lighting.shape.Shape;

/**
 * Rect shape (type 0): the rounded screen edge that {@link BaseShapeDrawer} builds.
 */
public class RectDrawer extends BaseShapeDrawer<Shape> {
}
