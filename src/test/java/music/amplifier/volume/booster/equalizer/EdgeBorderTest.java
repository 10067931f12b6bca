/*
 * Tests the border page of ActivityEdgeLighting, which is page 1 of its ViewPager. Each radius
 * slider sets a corner radius of the lighting view's Shape at progress / 1000, so 300 becomes 0.3.
 * While the link box is checked, the bottom radius follows the top one. The chosen shape type and
 * radii are saved, so a new instance of the screen restores them, along with the selected preset
 * and the slider positions. settle() runs after opening the screen and after switching pages, so
 * the views are built before the test uses them.
 */
package music.amplifier.volume.booster.equalizer;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.view.HorizontalSeekBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import lighting.shape.Shape;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.openEdgeLighting;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Border page: the bottom radius follows the top one only while linked; the chosen shape comes back on the next visit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeBorderTest {

    private static HorizontalSeekBar2 bar(ActivityEdgeLighting activity, int item) {
        // Each radius row reuses a shared item layout, so its slider is found inside that row by
        // the common full_item_seekBar id.
        return activity.findViewById(item).findViewById(R.id.full_item_seekBar);
    }

    private static ActivityController<ActivityEdgeLighting> openBorderPage() throws Exception {
        ActivityController<ActivityEdgeLighting> controller = openEdgeLighting();
        // The pager's pages have to be built before switching to the border page and looking up
        // its views.
        settle();
        ((ViewPager) controller.get().findViewById(R.id.edge_pager)).setCurrentItem(1);
        settle();
        return controller;
    }

    @Test
    public void radiiLinkedOnlyWhenCheckedAndShapeRestored() throws Exception {
        // Returns a controller, so the screen can be destroyed and a new one opened for the
        // restore check.
        ActivityController<ActivityEdgeLighting> screen = openBorderPage();
        ActivityEdgeLighting activity = screen.get();
        Shape shape = activity.getEdgeLightingView().getShape();
        // The bottom radius before any change, used to show that moving the top slider alone
        // leaves it as it was.
        float bottom = shape.getBottomRadius();

        // Unlinked: each slider moves its own corner only.
        View link = activity.findViewById(R.id.shape_radii_bottom).findViewById(R.id.full_item_checkbox_parent);
        // Clicking the checkbox's parent row toggles the link. The test starts linked, so this
        // first click unlinks the radii.
        link.performClick();
        // The second argument makes the change act like a user change, so the shape updates.
        // Progress 300 gives a top radius of 0.3.
        bar(activity, R.id.shape_radii_top).setProgressInternal(300, true);
        shape = activity.getEdgeLightingView().getShape();
        assertEquals(0.3f, shape.getTopRadius(), 0.001f);
        assertEquals(bottom, shape.getBottomRadius(), 0.001f);
        // Progress 700 gives a bottom radius of 0.7, and the top radius stays at 0.3 because the
        // radii are unlinked.
        bar(activity, R.id.shape_radii_bottom).setProgressInternal(700, true);
        assertEquals(0.7f, activity.getEdgeLightingView().getShape().getBottomRadius(), 0.001f);
        assertEquals(0.3f, activity.getEdgeLightingView().getShape().getTopRadius(), 0.001f);

        // Linked again: the bottom takes the top's value at once.
        link.performClick();
        assertEquals(0.3f, activity.getEdgeLightingView().getShape().getBottomRadius(), 0.001f);
        // Relinking also moves the bottom slider to 300, so the slider and the shape stay in step.
        assertEquals(300, bar(activity, R.id.shape_radii_bottom).getProgress());

        // Another preset keeps the radii; the next visit shows the saved shape and its values.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.shape_select_group)).getChildAt(0);
        // Child 1 of the first row of presets is the circle shape, as the type check below
        // confirms.
        row.getChildAt(1).performClick();
        settle();
        assertEquals(Shape.TYPE_CIRCLE, activity.getEdgeLightingView().getShape().getType());
        // Changing the preset keeps the radii already chosen.
        assertEquals(0.3f, activity.getEdgeLightingView().getShape().getBottomRadius(), 0.001f);
        screen.pause().stop().destroy();

        // A fresh activity instance, so every value checked below has to come from saved settings.
        activity = openBorderPage().get();
        shape = activity.getEdgeLightingView().getShape();
        assertEquals(Shape.TYPE_CIRCLE, shape.getType());
        assertEquals(0.3f, shape.getTopRadius(), 0.001f);
        assertEquals(0.3f, shape.getBottomRadius(), 0.001f);
        row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.shape_select_group)).getChildAt(0);
        // The saved preset is shown as selected again, and the top slider shows 300 for the
        // restored 0.3.
        assertTrue(row.getChildAt(1).isSelected());
        assertEquals(300, bar(activity, R.id.shape_radii_top).getProgress());
    }
}
