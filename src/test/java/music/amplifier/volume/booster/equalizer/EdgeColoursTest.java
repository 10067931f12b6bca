package music.amplifier.volume.booster.equalizer;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import app.equalizer.effect.LightingBorderCatalog;
import app.jalnetor.data.EdgeDbManager;
import app.util2.AppSettings;

import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.openEdgeLighting;
import static music.amplifier.volume.booster.equalizer.ServiceTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lit edge's colours: a preset set or the custom colours, either way with the first colour again at the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeColoursTest {

    /**
     * Reads the preview's private "colors" field by name; renaming that field makes this throw
     * NoSuchFieldException.
     */
    private static int[] previewColors(ActivityEdgeLighting activity) throws Exception {
        Field f = activity.getEdgeLightingView().getClass().getDeclaredField("colors");
        f.setAccessible(true);
        return (int[]) f.get(activity.getEdgeLightingView());
    }

    @Test
    public void presetSetOrCustomColoursReachThePreview() throws Exception {
        ActivityEdgeLighting activity = openEdgeLighting().get();
        settle();

        // A preset: the second group's fourth set.
        View group = activity.findViewById(R.id.edge_color_group);
        group.findViewById(R.id.color_group2).performClick();
        ((ViewGroup) group.findViewById(R.id.group_layout)).getChildAt(3).performClick();
        settle();
        // Entry 0 of a set is the saved preset position and entries 1 to 3 are its colours, so the
        // preview must be {set[1], set[2], set[3], set[1]}.
        int[] set = LightingBorderCatalog.colorSets8To15[3];
        assertTrue(AppSettings.getInstance().isUsePresetEdge());
        assertEquals(set[0], AppSettings.getInstance().getPresetEdgePosition());
        assertArrayEquals(new int[]{set[1], set[2], set[3], set[1]}, previewColors(activity));

        // The custom colours box: the colours of edgelighting.db in their order.
        View box = activity.findViewById(R.id.color_checkbox);
        box.performClick();
        settle();
        assertFalse(AppSettings.getInstance().isUsePresetEdge());
        List<EdgeEntity> custom = EdgeDbManager.getInstance().queryAllEntities();
        // One slot more than the stored rows: with three stored colours A, B, C the preview is {A,
        // B, C, A}.
        int[] expected = new int[custom.size() + 1];
        for (int i = 0; i < custom.size(); i++) {
            expected[i] = custom.get(i).getRadius();
        }
        expected[custom.size()] = expected[0];
        assertArrayEquals(expected, previewColors(activity));
        // A second tap does not switch back to the preset.
        box.performClick();
        settle();
        assertFalse(AppSettings.getInstance().isUsePresetEdge());

        // The list is never emptied: the first two custom colours have no delete button (row 0 is "add").
        RecyclerView list = activity.findViewById(R.id.rv_custom_color);
        // Needs at least three custom colours laid out, since an absent row gives a null holder;
        // rows 1 and 2 hide delete and row 3 shows it.
        for (int row = 1; row <= 3; row++) {
            View delete = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_delete_custom_color);
            assertEquals("row " + row, row > 2 ? View.VISIBLE : View.GONE, delete.getVisibility());
        }
    }
}
