package lighting.shape;

import app.util2.AppSettings;

/**
 * Shape presets (one per item of the border page's shape group, by select index) and the saved
 * shape. The run mode is kept under "key_edge_run_mode" by the style page; shapes only read it.
 */
public class ShapeFactory {
    private static final String KEY_INDEX = "key_edge_shape_index";
    private static final String KEY_WIDTH = "key_edge_shape_width";
    private static final String KEY_TOP_RADIUS = "key_edge_shape_top_radius";
    private static final String KEY_BOTTOM_RADIUS = "key_edge_shape_bottom_radius";
    private static final String KEY_SIZE = "key_edge_shape_size";
    private static final String KEY_STYLE = "key_edge_shape_style";

    /** Number of presets; index i is the i-th item of the shape select group. */
    public static final int PRESET_COUNT = 4;

    /**
     * Any other index, negative or PRESET_COUNT and above, gives the rect preset.
     */
    private static Shape preset(int index) {
        Shape shape;
        switch (index) {
            case 1:
                shape = new Shape(1, Shape.TYPE_CIRCLE, 0.3f, 0.5f, 0.5f);
                break;
            case 2:
                shape = new RingShapeModel(2, 0.3f, 0.5f, 0.5f, 0);
                break;
            case 3:
                shape = new Shape(3, Shape.TYPE_PATH, 0.3f, 0.5f, 0.5f);
                break;
            default:
                // Reset so that the select index matches the preset that was built.
                index = 0;
                shape = new Shape(0, Shape.TYPE_RECT, 0.3f, 0.5f, 0.5f);
                break;
        }
        shape.setSelectIndex(index);
        // The run mode is read again on every build, so a shape carries the current setting.
        shape.setRunMode(AppSettings.getInstance().getInt("key_edge_run_mode", 0));
        return shape;
    }

    /**
     * The preset at this select index. The stroke width, radii and size the user set are kept,
     * so only the kind of outline changes (the sliders of the border page stay right).
     */
    public static Shape create(int index) {
        Shape saved = createDefault();
        // The ring style is not carried over: index 2 always comes with style 0.
        Shape shape = preset(index);
        shape.setWidth(saved.getWidth());
        shape.setTopRadius(saved.getTopRadius());
        shape.setBottomRadius(saved.getBottomRadius());
        shape.setSize(saved.getSize());
        return shape;
    }

    public static Shape getShape(int index) {
        return create(index);
    }

    /** The saved shape (the first preset until something is saved). */
    public static Shape createDefault() {
        AppSettings settings = AppSettings.getInstance();
        // The preset's values are the defaults for keys never saved.
        Shape shape = preset(settings.getInt(KEY_INDEX, 0));
        shape.setWidth(settings.getFloat(KEY_WIDTH, shape.getWidth()));
        shape.setTopRadius(settings.getFloat(KEY_TOP_RADIUS, shape.getTopRadius()));
        shape.setBottomRadius(settings.getFloat(KEY_BOTTOM_RADIUS, shape.getBottomRadius()));
        shape.setSize(settings.getFloat(KEY_SIZE, shape.getSize()));
        if (shape instanceof RingShapeModel) {
            ((RingShapeModel) shape).setStyle(settings.getInt(KEY_STYLE, 0));
        }
        return shape;
    }

    public static Shape getDefault() {
        return createDefault();
    }

    public static void save(Shape shape) {
        if (shape == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        settings.putInt(KEY_INDEX, shape.getSelectIndex());
        settings.putFloat(KEY_WIDTH, shape.getWidth());
        settings.putFloat(KEY_TOP_RADIUS, shape.getTopRadius());
        settings.putFloat(KEY_BOTTOM_RADIUS, shape.getBottomRadius());
        settings.putFloat(KEY_SIZE, shape.getSize());
        if (shape instanceof RingShapeModel) {
            // The style is written only for rings; saving another shape leaves the stored style as
            // it was.
            settings.putInt(KEY_STYLE, ((RingShapeModel) shape).getStyle());
        }
    }

    /** Forgets the saved shape: the default is the first preset again. */
    public static void clear() {
        // The run mode key is not removed; it belongs to the style page.
        AppSettings.getInstance().removeKeys(KEY_INDEX, KEY_WIDTH, KEY_TOP_RADIUS, KEY_BOTTOM_RADIUS, KEY_SIZE, KEY_STYLE);
    }

    public static void saveShape(Shape shape) {
        save(shape);
    }

    /** Same drawer for both: same type and, for rings, the same style. */
    public static boolean isSameShape(Shape a, Shape b) {
        if (a == null || b == null) {
            // Two nulls count as the same; one null does not.
            return a == b;
        }
        if (a.getType() != b.getType()) {
            return false;
        }
        // The style is compared only when both are rings. The same type in other classes counts as
        // the same.
        if (a instanceof RingShapeModel && b instanceof RingShapeModel) {
            return ((RingShapeModel) a).getStyle() == ((RingShapeModel) b).getStyle();
        }
        return true;
    }
}
