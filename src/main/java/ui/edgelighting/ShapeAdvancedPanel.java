/*
 * Builds and wires the extra controls of one edge-lighting shape. The constructor inflates a panel
 * only for ring shapes or path shapes, sets its size slider from the shape and, for rings only,
 * wires the solid and dashed buttons; for any other shape, or a null one, the view stays null. The
 * slider and buttons write straight into the Shape passed in, so the caller's object changes in
 * place, and each change is reported through the ShapeChangeListener. attachTo must be called
 * before the panel shows anywhere.
 */
package ui.edgelighting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import app.theme.ThemeManager;
import lighting.shape.RingShapeModel;
import lighting.shape.Shape;
import music.amplifier.volume.booster.equalizer.R;

/**
 * The extra controls of one shape on the border page: the size of the camera ring (ring shapes,
 * with the choice of a solid or dashed ring) or of the notch (path shapes). Rect and circle
 * shapes have none, and the container is hidden for them.
 */
public class ShapeAdvancedPanel implements ShapeTuneItemView.SeekPercentListener, View.OnClickListener {

    public interface ShapeChangeListener {
        void onShapeChanged(Shape shape);
    }

    private final BaseActivity activity;
    private final Shape shape;
    /**
     * Null when the shape has no extra controls; attachTo reads this to decide whether the
     * container is hidden.
     */
    private final View view;
    private View solidView;
    private View dashedView;
    private ShapeChangeListener listener;

    private ShapeAdvancedPanel(BaseActivity activity, Shape shape) {
        this.activity = activity;
        this.shape = shape;
        // instanceof is false for null, and the explicit null check guards the type read, so a
        // null shape gives no panel.
        if (shape instanceof RingShapeModel || (shape != null && shape.getType() == Shape.TYPE_PATH)) {
            view = activity.getLayoutInflater().inflate(R.layout.layout_shape_advanced_panel, new FrameLayout(activity), false);
            ShapeTuneItemView sizeItem = view.findViewById(R.id.shape_advanced_size);
            sizeItem.setProgress(shape.getSize());
            sizeItem.setOnSeekPercentChangedListener(this);
            View styleGroup = view.findViewById(R.id.shape_advanced_style_group);
            solidView = view.findViewById(R.id.shape_advanced_style_solid);
            dashedView = view.findViewById(R.id.shape_advanced_style_dashed);
            if (shape instanceof RingShapeModel) {
                solidView.setOnClickListener(this);
                dashedView.setOnClickListener(this);
                updateStyle();
            } else {
                // Path shapes have a notch size but no ring style, so their style buttons are
                // hidden and never get a click listener.
                styleGroup.setVisibility(View.GONE);
            }
            ThemeManager.getInstance().applyTheme(view);
        } else {
            view = null;
        }
    }

    public static ShapeAdvancedPanel create(BaseActivity activity, Shape shape) {
        return new ShapeAdvancedPanel(activity, shape);
    }

    public void setListener(ShapeChangeListener listener) {
        this.listener = listener;
    }

    /** Replaces whatever the container held with this panel. */
    public void attachTo(LinearLayout container) {
        container.removeAllViews();
        if (view != null) {
            container.addView(view);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Called only for ring shapes; any style but 0 marks the dashed button, as the drawers treat
     * every non-zero style as dashed.
     */
    private void updateStyle() {
        int style = ((RingShapeModel) shape).getStyle();
        solidView.setSelected(style == 0);
        dashedView.setSelected(style != 0);
    }

    @Override
    public void onClick(View v) {
        if (!(shape instanceof RingShapeModel)) {
            return;
        }
        ((RingShapeModel) shape).setStyle(v == dashedView ? 1 : 0);
        updateStyle();
        if (listener != null) {
            listener.onShapeChanged(shape);
        }
    }

    @Override
    public void onSeekPercentChanged(View view, float percent) {
        // The 0..1 percent becomes the shape size that SolidDrawer and PathDrawer interpolate
        // between their smallest and largest ring or notch.
        shape.setSize(percent);
        if (listener != null) {
            listener.onShapeChanged(shape);
        }
    }

    @Override
    public void onSeekTracking(View view, boolean released) {
        // The tracking state is passed on only when the host is the edge-lighting activity; in any
        // other activity it is dropped.
        if (activity instanceof ActivityEdgeLighting) {
            ((ActivityEdgeLighting) activity).setSeekTracking(released);
        }
    }

    @Override
    public void onCheckStateChanged(ImageView checkbox, boolean checked) {
    }
}
