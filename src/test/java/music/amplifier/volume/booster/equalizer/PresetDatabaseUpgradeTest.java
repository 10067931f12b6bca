/*
 * Checks that a database left by an older schema version is upgraded when EqualizerDataHelper
 * loads effects. writeOldDatabase builds musicplayer.db by hand with the tables of version 1 or 5
 * and stamps that version, then freshProcess lets the app open it anew. Each round looks for the
 * hand-written user preset with its band levels and for a preset the upgrade adds, then does the
 * same for the 10-band table after switching the equalizer type, and switches back to type 0 at
 * the end.
 */
package music.amplifier.volume.booster.equalizer;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.equalizer.entity.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** musicplayer.db of an older version is upgraded when the app opens it: user presets kept, new tables and presets added. */
@RunWith(RobolectricTestRunner.class)
public class PresetDatabaseUpgradeTest {

    /** Writes a database as version 1 (effect with bands only) or 5 (sort, preset, effect_ten without language_res) left it. */
    private static void writeOldDatabase(int version) {
        // Deleting first gives each round a file of its own, so version 5's tables never mix with
        // rows left by version 1.
        File file = app().getDatabasePath("musicplayer.db");
        SQLiteDatabase.deleteDatabase(file);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Version 5 adds sort and preset columns to effect; version 1 has neither.
        String extra = version >= 5 ? ", sort integer default 0, preset integer default 0" : "";
        db.execSQL("create table effect (_id integer primary key autoincrement, name varchar(10) not null, b1 integer not null,"
                + " b2 integer not null, b3 integer not null, b4 integer not null, b5 integer not null" + extra + ")");
        // Explicit ids are used: 1 for the user entry and 24 for the user's own preset, whose
        // bands 100 to 500 make b5 read back as 500.
        db.execSQL("insert into effect (_id, name, b1, b2, b3, b4, b5) values (1, 'User', 0, 0, 0, 0, 0)");
        db.execSQL("insert into effect (_id, name, b1, b2, b3, b4, b5) values (24, 'My mix', 100, 200, 300, 400, 500)");
        if (version >= 5) {
            StringBuilder bands = new StringBuilder();
            // Builds the columns b1 to b10 for the 10-band table, each not null with default 0.
            for (int i = 1; i <= 10; i++) {
                bands.append(", b").append(i).append(" integer not null default 0");
            }
            db.execSQL("create table effect_ten (_id integer primary key autoincrement, name varchar(10) not null" + bands
                    + ", preset integer default 0, sort integer default 0)");
            // Only a user row with preset 1 goes into effect_ten; its bands take the default 0.
            db.execSQL("insert into effect_ten (_id, name, preset) values (1, 'User', 1)");
        }
        // setVersion stores SQLite's user_version, the number an opening helper reads as the
        // file's old version.
        db.setVersion(version);
        db.close();
    }

    /**
     * Searches by key rather than by name and returns null when no effect has the key, which
     * callers turn into a failed assertNotNull.
     */
    private static Effect withKey(String key) {
        for (Effect effect : EqualizerDataHelper.getInstance().getEffects()) {
            if (key.equals(effect.getKey())) {
                return effect;
            }
        }
        return null;
    }

    @Test
    public void oldVersionsOpenWithUserPresetsKept() throws Exception {
        for (int version : new int[]{1, 5}) {
            writeOldDatabase(version);
            freshProcess();
            EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
            eq.enableAudioEffects();
            settle();
            Effect mine = null;
            for (Effect effect : eq.getEffects()) {
                if ("My mix".equals(effect.getName())) {
                    mine = effect;
                }
            }
            assertNotNull("version " + version, mine);
            assertFalse(mine.isPreset());
            // Band index 4 is column b5, so 500 shows the stored level survived the upgrade.
            assertEquals(500, mine.getBandLevel(4));
            assertNotNull("version " + version, withKey("effect_Rap"));
            if (version == 1) { // the reverb presets come in the version-4 step, before language_res exists
                String smallRoom = app().getString(R.string.equalizer_reverb_small_room);
                assertTrue(eq.getEffects().stream().anyMatch(effect -> smallRoom.equals(effect.getName())));
            }

            eq.setEqualizerType(1);
            settle();
            // Ten levels on the current effect show that type 1 is reading the 10-band table.
            assertEquals(10, eq.getCurrentEffect().getBandLevels().length);
            Effect rap = withKey("effect_Rap");
            assertNotNull("version " + version, rap);
            // Index 9 is the tenth band of the upgraded Rap preset.
            assertEquals(400, rap.getBandLevel(9));
            eq.setEqualizerType(0);
            settle();
        }
    }
}
