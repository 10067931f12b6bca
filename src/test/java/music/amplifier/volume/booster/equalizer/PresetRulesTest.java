/*
 * Tests EqualizerDataHelper's preset list rules, both directly and through ActivityMain's save
 * icon and SaveEffectDialog. The first test steps next and previous around the ends of the list,
 * then switches the equalizer type between 0 and 1. This shows that each type has its own table
 * and current preset, read back through ConfigFlags and again after freshProcess. The second test
 * opens the save dialog twice, checks that the default name counts up and the list grows by one
 * per save, then deletes a saved preset.
 */
package music.amplifier.volume.booster.equalizer;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.audio.control.ConfigFlags;
import app.equalizer.popup.SaveEffectDialog;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** Rules of the preset list: stepping, the 5/10-band tables and the save dialog's default name. */
@RunWith(RobolectricTestRunner.class)
public class PresetRulesTest {

    /**
     * Each test starts from freshProcess, the same step the first test uses later to mimic a
     * restart.
     */
    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /** Next/previous wrap around; each band count reads its own table and keeps its own current preset, also after a restart. */
    @Test
    public void steppingWrapsAndEachBandCountKeepsItsTableAndPreset() throws Exception {
        EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
        eq.enableAudioEffects();
        List<Effect> five = eq.getEffects();
        // Id 1 is the user-defined effect, which is current on a fresh start and first in the
        // list.
        assertEquals(1, eq.getCurrentEffect().getId());
        // Passing true from the first entry yields the last entry, and passing false from there
        // returns to id 1, so stepping wraps at both ends.
        eq.setNextEqualizer(true);
        assertEquals(five.get(five.size() - 1).getId(), eq.getCurrentEffect().getId());
        eq.setNextEqualizer(false);
        assertEquals(1, eq.getCurrentEffect().getId());

        eq.setEqualizer(named("effect_Rock"));
        // Rock's band 2 in the 5-band table is -100, read from the applied levels.
        assertEquals(-100, ConfigFlags.getBandLevel(2));

        eq.setEqualizerType(1);
        settle();
        assertEquals(10, ConfigFlags.getBandCount());
        assertEquals(1, eq.getCurrentEffect().getId());
        // In the 10-band table Rock's band 9 is 800, a band the 5-band table has no slot for.
        assertEquals(800, named("effect_Rock").getBandLevel(9));
        eq.setEqualizer(named("effect_Jazz"));
        eq.setEqualizerBand(9, 700); // the 10-band user-defined effect takes Jazz with this band
        assertEquals(1, eq.getCurrentEffect().getId());

        eq.setEqualizerType(0);
        settle();
        assertEquals(5, ConfigFlags.getBandCount());
        // Back in type 0, Rock is still current and applied, and the 5-band user entry still reads
        // 0 in band 0, untouched by the 10-band edit.
        assertEquals("effect_Rock", eq.getCurrentEffect().getName());
        assertEquals(-100, ConfigFlags.getBandLevel(2));
        assertEquals(0, named("zenlelor_effect_user_defined").getBandLevel(0));

        // Type 1 is chosen before the restart, so the fresh process must come back with 10 bands
        // and the edited user effect: band 0 at 300 from Jazz and band 9 at 700 from the edit.
        eq.setEqualizerType(1);
        settle();
        freshProcess();
        eq = EqualizerDataHelper.getInstance();
        eq.enableAudioEffects();
        settle();
        assertEquals(10, ConfigFlags.getBandCount());
        assertEquals(1, eq.getCurrentEffect().getId());
        assertEquals(300, ConfigFlags.getBandLevel(0));
        assertEquals(700, ConfigFlags.getBandLevel(9));
    }

    /** The save dialog offers the lowest free "new effect N" and opening it leaves the stored list whole. */
    @Test
    public void saveDialogOffersAFreeNameAndKeepsTheList() throws Exception {
        // The count taken here is the baseline that each save adds one to.
        ActivityMain main = open(ActivityMain.class);
        EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
        int count = eq.getEffects().size();
        String prefix = main.getString(R.string.zenlelor_new_effect) + " ";

        for (int n = 1; n <= 2; n++) {
            Thread.sleep(550); // ClickThrottle
            View icon = main.findViewById(R.id.equalizer_effect_icon);
            // The icon is selected while the user-defined effect is current, and in that state its
            // click opens the save dialog.
            assertTrue(icon.isSelected());
            assertTrue(icon.performClick());
            settle();
            SaveEffectDialog dialog = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SaveEffectDialog) {
                    dialog = (SaveEffectDialog) f;
                }
            }
            // Round n expects suffix n: 1 when no such name exists yet, and 2 after the first save
            // has taken 1.
            assertEquals(prefix + n, ((EditText) dialog.getView().findViewById(R.id.dialog_edittext)).getText().toString());
            // Opening the dialog adds nothing, so before the nth save the list holds count plus n
            // minus 1.
            assertEquals(count + n - 1, eq.getEffects().size());
            // The user-defined effect stays first after each save.
            assertEquals(1, eq.getEffects().get(0).getId());
            Thread.sleep(550);
            assertTrue(dialog.getView().findViewById(R.id.dialog_button_rename).performClick());
            settle();
            assertEquals(prefix + n, eq.getCurrentEffect().getName());
            eq.setEqualizer(eq.getEffects().get(0)); // back to the user-defined effect, whose icon saves
            settle();
        }
        assertEquals(count + 2, eq.getEffects().size());

        // Deleting the current preset falls back to the user-defined one.
        eq.setEqualizer(named(prefix + 1));
        // The preset being removed is current, so removal has to choose a new current effect.
        eq.removeEqualizer(named(prefix + 1));
        assertEquals(1, eq.getCurrentEffect().getId());
        assertEquals(count + 1, eq.getEffects().size());
    }
}
