package lighting.shape;

/**
 * Outline of the edge lighting: the preset it came from (id, selectIndex), its type, the stroke
 * width and the corner radii, all sizes as fractions 0..1 that the drawers scale to pixels.
 * Types: 0 rect (rounded screen edge), 1 circle, 2 ring (screen edge plus a camera-hole ring,
 * see {@link RingShapeModel}), 3 path (screen edge with a notch at the top).
 */
public class Shape {
    public static final int TYPE_RECT = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_RING = 2;
    public static final int TYPE_PATH = 3;

    /**
     * id and type are final: a different kind of outline needs a new Shape.
     */
    private final int id;
    private final int type;
    private int selectIndex;
    private float width;
    private float topRadius;
    private float bottomRadius;
    private float size;
    private int runMode;

    /**
     * selectIndex and runMode start at 0 and size at 0.5; copies take these over through copyTo.
     */
    public Shape(int id, int type, float width, float topRadius, float bottomRadius) {
        this.id = id;
        this.type = type;
        this.width = width;
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
        this.size = 0.5f;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /** Stroke thickness 0..1; the same value as {@link #getWidth()}. */
    public float getThickness() {
        return width;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getTopRadius() {
        return topRadius;
    }

    public void setTopRadius(float topRadius) {
        this.topRadius = topRadius;
    }

    public float getBottomRadius() {
        return bottomRadius;
    }

    public void setBottomRadius(float bottomRadius) {
        this.bottomRadius = bottomRadius;
    }

    /** Size 0..1 of the extra figure (camera hole, notch) of ring and path shapes. */
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    /** A copy with the same values; the factory hands out copies so presets stay unchanged. */
    public Shape copy() {
        Shape shape = new Shape(id, type, width, topRadius, bottomRadius);
        copyTo(shape);
        return shape;
    }

    /**
     * Copies every field the constructor does not take, and subclass copy() methods call it. A new
     * field must be added here, or copies lose it.
     */
    protected void copyTo(Shape shape) {
        shape.selectIndex = selectIndex;
        shape.size = size;
        shape.runMode = runMode;
    }
}
