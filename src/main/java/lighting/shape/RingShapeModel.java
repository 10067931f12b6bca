package lighting.shape;

/**
 * Ring shape (type 2): the screen edge plus a ring around the front camera hole. Style 0 draws
 * the ring solid, any other style dashed.
 */
public class RingShapeModel extends Shape {
    private int style;

    public RingShapeModel(int id, float width, float topRadius, float bottomRadius, int style) {
        super(id, TYPE_RING, width, topRadius, bottomRadius);
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public Shape copy() {
        // Keeps the subclass and its style; copyTo adds the fields that the constructor does not
        // take.
        RingShapeModel shape = new RingShapeModel(getId(), getWidth(), getTopRadius(), getBottomRadius(), style);
        copyTo(shape);
        return shape;
    }
}
