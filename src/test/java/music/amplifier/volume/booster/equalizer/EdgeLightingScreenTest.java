/*
 * Runs the edge lighting screen under Robolectric with native graphics. In one long test it checks
 * that the screen's controls write to AppSettings, to the stored shape read through ShapeFactory,
 * and to edgelighting.db, and that they reach the EdgeLightingView preview. Most steps are real
 * clicks; slider drags go through the seek bar's internal setter, and the reorder calls the
 * adapter's move method directly. settle runs after most steps so background work and main-thread
 * posts finish before the asserts, and the Thread.sleep calls keep taps far enough apart for the
 * click throttle. Colour rows are identified by the entities' getType values, read back with
 * queryAllEntities.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.zenlelor.library.view.HorizontalSeekBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.equalizer.popup.ColorPickerDialog;
import app.jalnetor.data.EdgeDbManager;
import app.util.BackgroundExecutor;
import app.util2.AppSettings;
import lighting.shape.Shape;
import lighting.shape.ShapeFactory;
import ui.edgelighting.CustomColorHeader;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.get;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.openEdgeLighting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J13: the edge lighting screen opens with its style and border tabs; the on/off switch, run mode,
 * speed, direction, shape, radii and width are kept and reach the screen's preview; a custom colour
 * is added with the colour picker, edited, reordered and deleted in edgelighting.db.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightingScreenTest {

    /**
     * Runs four rounds. Each round waits up to 5 seconds for an empty background task, then runs
     * main-looper work due within the next second, so work that hops between the two threads a few
     * times has finished.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            BackgroundExecutor.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** What a drag of the slider's thumb does: a user change of its progress (0..1000). */
    private static void drag(View tuneItem, int progress) {
        HorizontalSeekBar2 bar = tuneItem.findViewById(R.id.full_item_seekBar);
        // The settings store the progress divided by 1000, as the later checks show: 500 becomes a
        // speed of 0.5, and 200 becomes a radius of 0.2.
        bar.setProgressInternal(progress, true);
    }

    private static void collectClickable(View view, String text, List<View> out) {
        // A view is collected only when it is a TextView (Buttons included), its text matches
        // ignoring case, and it has a click listener; the walk then recurses depth first into any
        // children.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectClickable(group.getChildAt(i), text, out);
            }
        }
    }

    private static ColorPickerDialog pickerOf(ActivityEdgeLighting activity) {
        // Returns the first ColorPickerDialog among the attached fragments, or null when none is
        // shown yet, which makes pickColor's assertion fail.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ColorPickerDialog) {
                return (ColorPickerDialog) fragment;
            }
        }
        return null;
    }

    /** Types the colour into the open picker and presses its select button. */
    private static void pickColor(ActivityEdgeLighting activity, String hex) throws Exception {
        // Settles first so the dialog fragment opened by the previous click is attached before it
        // is looked up.
        settle();
        ColorPickerDialog picker = pickerOf(activity);
        assertNotNull("colour picker shown", picker);
        View root = picker.getView();
        EditText hexInput = root.findViewById(R.id.cpv_hex);
        // The picker reads typed text only while the field has focus.
        hexInput.requestFocus();
        hexInput.setText(hex);
        // The trailing settle lets the resulting database write finish before the caller queries
        // the entities.
        root.findViewById(R.id.dialog_button_select).performClick();
        settle();
    }

    private static int[] ids(List<EdgeEntity> entities) {
        int[] ids = new int[entities.size()];
        for (int i = 0; i < ids.length; i++) {
            // Uses getType as each row's identity, in the order queryAllEntities returns.
            ids[i] = entities.get(i).getType();
        }
        return ids;
    }

    @Test
    public void screenKeepsSettingsAndCustomColours() throws Exception {
        ActivityEdgeLighting activity = openEdgeLighting().get();
        settle();

        // Both tabs.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        EdgeLightingView preview = activity.getEdgeLightingView();
        assertNotNull(preview);

        // On/off switch, kept.
        SwitchCompat lightingSwitch = activity.findViewById(R.id.edge_switch);
        assertTrue(lightingSwitch.isChecked());
        // Each click flips the switch; the stored setting and the preview's visibility must follow
        // in both directions.
        lightingSwitch.performClick();
        assertFalse(AppSettings.getInstance().isLightingEnable());
        assertEquals(View.GONE, preview.getVisibility());
        lightingSwitch.performClick();
        assertTrue(AppSettings.getInstance().isLightingEnable());
        assertEquals(View.VISIBLE, preview.getVisibility());
        settle();

        // Style page: run mode, speed, direction.
        activity.findViewById(R.id.run_mode_chase).performClick();
        // Chase is run mode 2, stored under key_edge_run_mode and copied into both the preview's
        // runMode field and its renderer's mode field.
        assertEquals(2, AppSettings.getInstance().getInt("key_edge_run_mode", 0));
        assertEquals(2, get(preview, "runMode"));
        assertEquals(2, get(get(preview, "renderer"), "mode"));

        drag(activity.findViewById(R.id.run_mode_speed), 500);
        assertEquals(0.5f, AppSettings.getInstance().getRunSpeed(), 0.001f);

        activity.findViewById(R.id.counter_clockwise_view).performClick();
        assertFalse(AppSettings.getInstance().isRotateOrientation());
        assertEquals(false, get(preview, "rotateOrientation"));

        // Border page: shape, radii (linked), width.
        ViewPager pager = activity.findViewById(R.id.edge_pager);
        pager.setCurrentItem(1);
        settle();
        ViewGroup shapeGroup = activity.findViewById(R.id.shape_select_group);
        ViewGroup shapeRow = (ViewGroup) shapeGroup.getChildAt(0);
        // The third child of the first row is the ring shape; the stored select index 2 matches
        // that position.
        shapeRow.getChildAt(2).performClick();
        settle();
        assertEquals(Shape.TYPE_RING, preview.getShape().getType());
        assertEquals(2, ShapeFactory.createDefault().getSelectIndex());

        drag(activity.findViewById(R.id.shape_radii_top), 200);
        assertEquals(0.2f, preview.getShape().getTopRadius(), 0.001f);
        assertEquals(0.2f, preview.getShape().getBottomRadius(), 0.001f);
        drag(activity.findViewById(R.id.shape_width), 800);
        assertEquals(0.8f, preview.getShape().getWidth(), 0.001f);
        // createDefault returns a shape with the stored values, so these checks show the drags
        // were saved and not only drawn.
        Shape saved = ShapeFactory.createDefault();
        assertEquals(0.2f, saved.getTopRadius(), 0.001f);
        assertEquals(0.8f, saved.getWidth(), 0.001f);

        // Custom colours, back on the style page; a run mode picked there keeps the border page's shape.
        pager.setCurrentItem(0);
        settle();
        activity.findViewById(R.id.run_mode_move).performClick();
        assertEquals(Shape.TYPE_RING, ShapeFactory.createDefault().getType());
        assertEquals(0.8f, ShapeFactory.createDefault().getWidth(), 0.001f);
        List<EdgeEntity> before = EdgeDbManager.getInstance().queryAllEntities();
        RecyclerView colorList = activity.findViewById(R.id.rv_custom_color);
        // Adapter rows are offset by one: row n shows entity n-1.
        assertEquals(before.size() + 1, colorList.getAdapter().getItemCount());

        // Add (position 0 is the add button).
        colorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Eight digits are read as AARRGGBB, so FF0000FF is opaque blue, 0xFF0000FF; it is
        // appended as the last entity and read back through getRadius.
        pickColor(activity, "FF0000FF");
        List<EdgeEntity> added = EdgeDbManager.getInstance().queryAllEntities();
        assertEquals(before.size() + 1, added.size());
        EdgeEntity last = added.get(added.size() - 1);
        assertEquals(0xFF0000FF, last.getRadius());

        // Edit the first colour (ClickThrottle drops taps closer than 500 ms of real time).
        settle();
        Thread.sleep(600);
        // Row 1 shows entity 0, which the check below reads.
        colorList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.display_custom_color).performClick();
        pickColor(activity, "0F0"); // shorthand for 00FF00
        // Three digits carry no alpha, so the parsed colour is opaque: 0xFF00FF00.
        assertEquals(0xFF00FF00, EdgeDbManager.getInstance().queryAllEntities().get(0).getRadius());

        // Reorder: the drag of row 1 onto row 2 swaps the first two colours.
        int[] order = ids(EdgeDbManager.getInstance().queryAllEntities());
        ((CustomColorHeader.ColorAdapter) colorList.getAdapter()).onItemMove(1, 2);
        settle();
        int[] moved = ids(EdgeDbManager.getInstance().queryAllEntities());
        assertEquals(order[0], moved[1]);
        assertEquals(order[1], moved[0]);

        // Delete the added colour (the last row), confirming in the dialog.
        settle();
        Thread.sleep(600);
        int lastPosition = colorList.getAdapter().getItemCount() - 1;
        colorList.findViewHolderForAdapterPosition(lastPosition).itemView
                .findViewById(R.id.btn_delete_custom_color).performClick();
        settle();
        // The delete button opens a confirmation dialog; the most recently shown dialog is taken
        // to be that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<View> buttons = new ArrayList<>();
        collectClickable(dialog.getWindow().getDecorView(), activity.getString(R.string.delete), buttons);
        // Exactly one clickable view labelled with the delete string must exist, so the click
        // cannot land on another button.
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        settle();
        List<EdgeEntity> after = EdgeDbManager.getInstance().queryAllEntities();
        // The count must return to the original, and no row may keep the added colour's type.
        assertEquals(before.size(), after.size());
        for (EdgeEntity entity : after) {
            assertNotEquals(last.getType(), entity.getType());
        }
    }
}
