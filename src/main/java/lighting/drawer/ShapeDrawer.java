package lighting.drawer;

import android.graphics.Canvas;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import lighting.drawable.DecorateDrawable;
import lighting.shape.Shape;

/**
 * Draws the edge lighting of one kind of {@link Shape}; {@link BaseShapeDrawer#create(Shape)}
 * picks the implementation by shape type.
 */
public interface ShapeDrawer<T extends Shape> {
    void setEdgeDrawable(DecorateDrawable edgeDrawable);

    void setColors(int[] colors);

    void setProgress(float progress);

    void setRotation(float rotation);

    void draw(Canvas canvas);

    T getShape();

    /**
     * The type parameter lets a drawer require its own shape class, as SolidDrawer does with
     * RingShapeModel.
     */
    void setShape(T shape);

    void setShowHalo(boolean showHalo);

    void setPadding(int padding);

    void setMode(int mode);

    void setBorderWidth(float borderWidth);

    void setLightingView(EdgeLightingView view);

    void setCompact(boolean compact);

    void setSize(int width, int height);
}
