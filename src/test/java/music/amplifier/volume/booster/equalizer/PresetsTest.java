/*
 * Runs the whole preset workflow through the screens and checks it against EqualizerDataHelper and
 * ConfigFlags. The main screen's popup list applies Rock. A band change then lets the save icon
 * open SaveEffectDialog, which rejects a blank name and a taken one before it saves.
 * ActivityPreset renames, reorders through its adapter's drag callbacks and deletes after a
 * confirm dialog. freshProcess between steps checks that order and deletion are read back from
 * storage, and every tap goes through tap, which waits out the click throttle and then settles.
 */
package music.amplifier.volume.booster.equalizer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivityPreset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.audio.control.ConfigFlags;
import app.equalizer.popup.SaveEffectDialog;
import equalizer.helper.EqualizerDataHelper;
import jaltevio.DragStateListener;
import jaltevio.ItemMoveListener;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3: presets are applied from the popup, saved, renamed, reordered and deleted, and kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /**
     * Asserts that the click was handled, so a view without a listener fails the test at once.
     */
    private static void tap(View view) throws Exception {
        Thread.sleep(550); // ClickThrottle drops taps closer than 500 ms
        assertTrue(view.performClick());
        settle();
    }

    /**
     * Returns the first save dialog among the activity's fragments, or null if none is attached.
     */
    private static SaveEffectDialog saveDialog(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveEffectDialog) {
                return (SaveEffectDialog) f;
            }
        }
        return null;
    }

    /**
     * Types the name into the field and presses the rename button, which is also what saves a new
     * preset.
     */
    private static void submit(SaveEffectDialog dialog, String name) throws Exception {
        View root = dialog.getView();
        ((EditText) root.findViewById(R.id.dialog_edittext)).setText(name);
        tap(root.findViewById(R.id.dialog_button_rename));
    }

    @Test
    public void applySaveRenameReorderDeleteAndKeep() throws Exception {
        ActivityMain main = open(ActivityMain.class);
        // Taps the equalizer toggle first, before any preset is applied.
        tap(main.findViewById(R.id.equalizer_toggle));

        // The preset popup applies Rock.
        tap(main.findViewById(R.id.equalizer_effect_name));
        // The popup is the newest window Robolectric tracked after the name was tapped, and its
        // content is a ListView of Effect items.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Stays -1 if Rock is not in the list, which would make getView fail below.
        int rock = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("effect_Rock".equals(((Effect) list.getAdapter().getItem(i)).getName())) {
                rock = i;
            }
        }
        // The row view is built straight from the adapter and clicked, so the list needs no
        // layout.
        tap(list.getAdapter().getView(rock, null, list));
        Effect rockEffect = named("effect_Rock");
        // The stored name is the key effect_Rock, while the label shows Rock.
        assertEquals("Rock", ((TextView) main.findViewById(R.id.equalizer_effect_name)).getText().toString());
        for (int band = 0; band < 5; band++) {
            assertEquals(rockEffect.getBandLevel(band), ConfigFlags.getBandLevel(band));
        }

        // A moved band makes the user-defined effect current; its icon saves it under a name.
        EqualizerDataHelper.getInstance().setEqualizerBand(2, 900);
        settle();
        View icon = main.findViewById(R.id.equalizer_effect_icon);
        assertTrue(icon.isSelected());
        tap(icon);
        SaveEffectDialog dialog = saveDialog(main);
        assertNotNull(dialog);
        // Two spaces count as empty input and bring the input error toast; the same dialog is used
        // again for the next tries.
        submit(dialog, "  ");
        assertEquals(main.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // Rock is already taken, so the name-exists toast appears.
        submit(dialog, "Rock");
        assertEquals(main.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        submit(dialog, "My sound");
        Effect mine = named("My sound");
        assertNotNull(mine);
        assertEquals(900, mine.getBandLevel(2));
        // The saved preset becomes current and carries the moved band's 900.
        assertEquals(mine.getId(), EqualizerDataHelper.getInstance().getCurrentEffect().getId());

        // ActivityPreset: rename, move to the top, delete with confirmation.
        ActivityPreset presets = open(ActivityPreset.class);
        RecyclerView rows = presets.findViewById(R.id.recyclerView);
        // Measuring and laying out in a very tall area binds a holder for every row, so the last
        // row can be found by position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        // Before reordering, the new preset is the last row.
        int last = rows.getAdapter().getItemCount() - 1;
        View row = rows.findViewHolderForAdapterPosition(last).itemView;
        assertEquals("My sound", ((TextView) row.findViewById(R.id.preset_item_name)).getText().toString());
        tap(row.findViewById(R.id.preset_item_edit));
        submit(saveDialog(presets), "Party mix");
        assertNotNull(named("Party mix"));

        // Adapter moves lift the row one place at a time to position 0, and onDragFinished on the
        // top holder ends the drag; afterwards the stored list has Party mix second, behind the
        // user-defined effect.
        for (int i = last; i > 0; i--) {
            ((ItemMoveListener) rows.getAdapter()).onItemMove(i, i - 1);
        }
        ((DragStateListener) rows.findViewHolderForAdapterPosition(0)).onDragFinished();
        settle();
        assertEquals("Party mix", EqualizerDataHelper.getInstance().getEffects().get(1).getName());

        // After a restart the preset and its place are still there.
        freshProcess();
        // Effects are loaded explicitly because no screen is opened after this restart.
        EqualizerDataHelper.getInstance().ensureEffectsLoaded();
        List<Effect> kept = EqualizerDataHelper.getInstance().getEffects();
        assertEquals("zenlelor_effect_user_defined", kept.get(0).getName());
        assertEquals("Party mix", kept.get(1).getName());

        presets = open(ActivityPreset.class);
        rows = presets.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        // Row 0 of the reopened screen is Party mix, so its edit button opens that preset's dialog
        // with the delete button.
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preset_item_edit));
        tap(saveDialog(presets).getView().findViewById(R.id.dialog_button_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(findText(confirm.getWindow().getDecorView(), presets.getString(R.string.delete).toUpperCase())); // the dialog's buttons are in capitals
        assertNull(named("Party mix"));
        freshProcess();
        EqualizerDataHelper.getInstance().ensureEffectsLoaded();
        // The check is repeated after a restart to show the deletion reached the stored data.
        assertNull(named("Party mix"));
    }
}
