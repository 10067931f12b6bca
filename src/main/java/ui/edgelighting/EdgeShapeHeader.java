/*
 * Builds the shape-settings header of the edge-lighting screen and keeps one Shape in step with
 * its controls: a shape selector, top and bottom radius, width and speed sliders, and an advanced
 * panel built for the current shape. Each shape edit goes through applyShape, which saves the
 * shape and pushes it to the activity's lighting view and the EdgeLightingWindow singleton. Speed
 * is kept apart: it lives in AppSettings and goes to the view and window directly. A checkbox on
 * the bottom radius links it to the top radius and is stored inverted as the unlink setting.
 */
package ui.edgelighting;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.EqualizerSingleGroup2;

import app.jalnetor.EdgeLightingWindow;

import music.amplifier.volume.booster.equalizer.R;

import lighting.shape.Shape;
import lighting.shape.ShapeFactory;

import app.theme.ThemeManager;

import app.util.DebugConfig;
import app.util.ViewUtils;

import app.util2.AppSettings;

public class EdgeShapeHeader implements EqualizerSingleGroup2.SelectListener, ShapeTuneItemView.SeekPercentListener, ShapeAdvancedPanel.ShapeChangeListener {

    private final BaseActivity activity;

    private final View headerView;
    private LinearLayout advancedContainer;
    /**
     * Rebuilt for the new shape by onItemSelected and refresh, so its listener edits the object
     * this header holds.
     */
    private ShapeAdvancedPanel advancedPanel;

    private EqualizerSingleGroup2 shapeSelectGroup;
    private ShapeTuneItemView radiiTopItem;
    private ShapeTuneItemView radiiBottomItem;
    private ShapeTuneItemView widthItem;
    private ShapeTuneItemView speedItem;

    private final LightingAnimator previewController;

    /**
     * Falls back to the factory default when the activity has no lighting view or that view
     * returns no shape.
     */
    private Shape shape;

    public EdgeShapeHeader(BaseActivity activity) {
        this.activity = activity;
        if (activity.getEdgeLightingView() != null) {
            shape = activity.getEdgeLightingView().getShape();
        }
        if (shape == null) {
            shape = ShapeFactory.createDefault();
        }
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_lighting_border_header, new FrameLayout(activity), false);

        advancedContainer = headerView.findViewById(R.id.shape_advanced_setting_container);
        advancedPanel = ShapeAdvancedPanel.create(activity, shape);
        advancedPanel.setListener(this);
        advancedPanel.attachTo(advancedContainer);

        shapeSelectGroup = headerView.findViewById(R.id.shape_select_group);
        shapeSelectGroup.setSelectIndex(shape.getSelectIndex());
        shapeSelectGroup.setOnSingleSelectListener(this);

        radiiTopItem = headerView.findViewById(R.id.shape_radii_top);
        radiiTopItem.setProgress(shape.getTopRadius());
        radiiTopItem.setOnSeekPercentChangedListener(this);

        radiiBottomItem = headerView.findViewById(R.id.shape_radii_bottom);
        radiiBottomItem.setOnSeekPercentChangedListener(this);
        radiiBottomItem.setProgress(shape.getBottomRadius());
        // The checkbox is checked when the radii are linked, the inverse of the stored unlink
        // flag.
        radiiBottomItem.setCheckBox(!AppSettings.getInstance().isUnlinkRadius());

        widthItem = headerView.findViewById(R.id.shape_width);
        widthItem.setProgress(shape.getWidth());
        widthItem.setOnSeekPercentChangedListener(this);

        speedItem = headerView.findViewById(R.id.shape_speed);
        speedItem.setProgress(AppSettings.getInstance().getDegreesSpeed());
        speedItem.setOnSeekPercentChangedListener(this);

        // The preview runs between onStart and onStop.
        previewController = new LightingAnimator(activity, headerView);
        ThemeManager.getInstance().applyTheme(headerView);
    }

    private void applyShape() {
        ShapeFactory.save(shape);
        activity.getEdgeLightingView().setShape(shape);
        EdgeLightingWindow.getInstance().setShape(shape);
    }

    @Override
    public boolean interceptSelect(EqualizerSingleGroup2 group, int index) {
        return false;
    }

    @Override
    public void onItemSelected(View view, int index) {
        // Replaces the shape with a new one from the factory for the chosen index, then attaches a
        // new panel bound to it before saving.
        shape = ShapeFactory.create(index);
        advancedPanel = ShapeAdvancedPanel.create(activity, shape);
        advancedPanel.setListener(this);
        advancedPanel.attachTo(advancedContainer);
        applyShape();
    }

    @Override
    public void onShapeChanged(Shape shape) {
        this.shape = shape;
        applyShape();
    }

    /**
     * Assumes the activity is an ActivityEdgeLighting; any other BaseActivity makes this cast
     * throw ClassCastException.
     */
    @Override
    public void onSeekTracking(View view, boolean released) {
        ((ActivityEdgeLighting) activity).setSeekTracking(released);
    }

    @Override
    public void onSeekPercentChanged(View view, float percent) {
        if (view == radiiTopItem) {
            shape.setTopRadius(percent);
            // While linked, a top-radius change copies to the bottom radius and moves its slider
            // too; for example, setting top to 0.3 makes both radii 0.3.
            if (!AppSettings.getInstance().isUnlinkRadius()) {
                shape.setBottomRadius(percent);
                radiiBottomItem.setProgress(percent);
            }
        } else if (view == radiiBottomItem) {
            shape.setBottomRadius(percent);
        } else if (view == widthItem) {
            shape.setWidth(percent);
        } else if (view == speedItem) {
            // Speed is not part of the shape, so it is stored and pushed on its own and returns
            // before applyShape.
            AppSettings.getInstance().setDegreesSpeed(percent);
            activity.getEdgeLightingView().setDegreesSpeed(percent);
            EdgeLightingWindow.getInstance().setRotationSpeed(percent);
            return;
        } else {
            // Events from any other view change nothing and skip applyShape.
            return;
        }
        applyShape();
    }

    @Override
    public void onCheckStateChanged(ImageView view, boolean checked) {
        if (DebugConfig.DEBUG) {
            Log.e("devlog", "isChecked = " + checked);
        }
        // Checking the box re-links the radii: bottom takes the top value at once and the shape is
        // saved, while unchecking leaves both values as they are.
        if (checked) {
            shape.setBottomRadius(shape.getTopRadius());
            radiiBottomItem.setProgress(shape.getTopRadius());
            applyShape();
        }
        AppSettings.getInstance().setUnlinkRadius(!checked);
        // The filter picks out the checkbox parent, size and name children of the bottom-radius
        // item for ViewUtils.
        ViewUtils.setEnabledRecursive(radiiBottomItem, !checked, new ViewUtils.ViewFilter<View>() {
            @Override
            public boolean accept(View child) {
                return child.getId() == R.id.full_item_checkbox_parent
                        || child.getId() == R.id.full_item_size
                        || child.getId() == R.id.full_item_name;
            }
        });
    }

    public View getView() {
        return headerView;
    }

    public void onStart() {
        if (previewController != null) {
            previewController.start();
        }
    }

    public void onStop() {
        if (previewController != null) {
            previewController.stop();
        }
    }

    public void refresh() {
        // Resyncs every control from the lighting view's current shape and the stored speed,
        // rebuilding the advanced panel for that shape.
        shape = activity.getEdgeLightingView().getShape();
        float degreesSpeed = AppSettings.getInstance().getDegreesSpeed();
        advancedPanel = ShapeAdvancedPanel.create(activity, shape);
        advancedPanel.setListener(this);
        advancedPanel.attachTo(advancedContainer);
        radiiTopItem.setProgress(shape.getTopRadius());
        radiiBottomItem.setProgress(shape.getBottomRadius());
        widthItem.setProgress(shape.getWidth());
        speedItem.setProgress(degreesSpeed);
        shapeSelectGroup.selectFirst();
    }

    public void setEnabledState(final boolean enabled) {
        ViewUtils.setEnabledRecursive(headerView, enabled, new ViewUtils.ViewFilter<View>() {
            @Override
            public boolean accept(View child) {
                // The bottom radius item keeps its seek bar disabled while radii are synced
                if (enabled && child == radiiBottomItem) {
                    // Only the seek bar depends on the unlink flag; the name, checkbox parts and
                    // size are enabled regardless of the link state.
                    radiiBottomItem.findViewById(R.id.full_item_seekBar).setEnabled(AppSettings.getInstance().isUnlinkRadius());
                    radiiBottomItem.findViewById(R.id.full_item_name).setEnabled(enabled);
                    radiiBottomItem.findViewById(R.id.full_item_checkbox_parent).setEnabled(enabled);
                    radiiBottomItem.findViewById(R.id.full_item_checkbox).setEnabled(enabled);
                    radiiBottomItem.findViewById(R.id.full_item_checkbox_text).setEnabled(enabled);
                    radiiBottomItem.findViewById(R.id.full_item_size).setEnabled(enabled);
                    return true;
                }
                return false;
            }
        });
    }

}
