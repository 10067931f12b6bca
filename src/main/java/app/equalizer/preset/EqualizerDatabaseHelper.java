/*
 * Creates and migrates the five-band effect table and the ten-band effect_ten table in
 * musicplayer.db (schema version 7) and seeds both with built-in preset rows from
 * EqualizerPresets. Each seed row is an int array whose slots 1 to 5, or 1 to 10, are band levels.
 * The localizing paths read slot 0 as a string resource id, and each row is paired by position
 * with a name array. onCreate builds both tables at the current schema and inserts every preset
 * group. onUpgrade runs, in order, each step whose threshold is at or above the old version, so a
 * version-1 database passes through every step.
 */
package app.equalizer.preset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EqualizerDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "musicplayer.db";

    private static final int DATABASE_VERSION = 7;

    private final Context context;

    public EqualizerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * A limit-0 query returns no rows but still carries the column names, so the column's presence
     * is checked without reading data.
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Seeds one preset row per compact band array, storing names[i] as both the display name and
     * the language_res key; slot 0 is ignored and sort keeps its default of 0.
     */
    private void insertEffectDefaults(SQLiteDatabase db) {
        int[][] bands = EqualizerPresets.getCompactPresetBands();
        String[] names = EqualizerPresets.getEffectNames();
        ContentValues cv = new ContentValues();
        for (int i = 0; i < bands.length; i++) {
            int[] data = bands[i];
            cv.clear();
            cv.put("name", names[i]);
            cv.put("b1", data[1]);
            cv.put("b2", data[2]);
            cv.put("b3", data[3]);
            cv.put("b4", data[4]);
            cv.put("b5", data[5]);
            cv.put("preset", 1);
            cv.put("language_res", names[i]);
            db.insert("effect", null, cv);
        }
    }

    /**
     * This is the ten-band counterpart of insertEffectDefaults and writes b1 to b10 from slots 1
     * to 10.
     */
    private void insertEffectTenDefaults(SQLiteDatabase db) {
        int[][] bands = EqualizerPresets.getPresetBands();
        String[] names = EqualizerPresets.getEffectNames();
        ContentValues cv = new ContentValues();
        for (int i = 0; i < bands.length; i++) {
            int[] data = bands[i];
            cv.clear();
            cv.put("name", names[i]);
            cv.put("b1", data[1]);
            cv.put("b2", data[2]);
            cv.put("b3", data[3]);
            cv.put("b4", data[4]);
            cv.put("b5", data[5]);
            cv.put("b6", data[6]);
            cv.put("b7", data[7]);
            cv.put("b8", data[8]);
            cv.put("b9", data[9]);
            cv.put("b10", data[10]);
            cv.put("preset", 1);
            cv.put("language_res", names[i]);
            db.insert("effect_ten", null, cv);
        }
    }

    /**
     * With withLanguage set, data[0] is read as a string resource id and the localized text
     * becomes the name; language_res, when the table has it, stores the unlocalized names[i] key.
     */
    private void insertPresetEffects(SQLiteDatabase db, boolean withLanguage) {
        int[][] bands = EqualizerPresets.getReverbCompactBands();
        String[] names = EqualizerPresets.getReverbNames();
        ContentValues cv = new ContentValues();
        // The check matters because the version-4 upgrade step calls this on effect tables that
        // get language_res only later, in the version-6 step; putting a missing column would make
        // the insert fail.
        boolean hasLanguageRes = hasColumn(db, "effect", "language_res");
        for (int i = 0; i < bands.length; i++) {
            int[] data = bands[i];
            cv.clear();
            cv.put("name", withLanguage ? context.getResources().getString(data[0]) : names[i]);
            cv.put("b1", data[1]);
            cv.put("b2", data[2]);
            cv.put("b3", data[3]);
            cv.put("b4", data[4]);
            cv.put("b5", data[5]);
            cv.put("preset", 1);
            if (hasLanguageRes) {
                cv.put("language_res", names[i]);
            }
            db.insert("effect", null, cv);
        }
    }

    private void insertDefaultEffects(SQLiteDatabase db, boolean withLanguage) {
        insertEffectRows(db, false, 0, withLanguage);
    }

    /**
     * When useSort is false, sort is left at the column default of 0; otherwise every row inserted
     * in this call gets the same given sort.
     */
    private void insertEffectRows(SQLiteDatabase db, boolean useSort, int sort, boolean withLanguage) {
        int[][] bands = EqualizerPresets.getExtraCompactPresets();
        String[] names = EqualizerPresets.getExtraEffectNames();
        ContentValues cv = new ContentValues();
        for (int i = 0; i < bands.length; i++) {
            int[] data = bands[i];
            cv.clear();
            // name entries are offset by one from the band rows here
            cv.put("name", withLanguage ? context.getResources().getString(data[0]) : names[i + 1]);
            cv.put("b1", data[1]);
            cv.put("b2", data[2]);
            cv.put("b3", data[3]);
            cv.put("b4", data[4]);
            cv.put("b5", data[5]);
            cv.put("preset", 1);
            if (useSort) {
                cv.put("sort", sort);
            }
            // language_res is written unconditionally because this runs only from onCreate and the
            // version-6 step, where the column exists; for example, row i = 0 takes key names[1].
            cv.put("language_res", names[i + 1]);
            db.insert("effect", null, cv);
        }
    }

    private void insertPresetEffectTen(SQLiteDatabase db, boolean withLanguage) {
        int[][] bands = EqualizerPresets.getReverbPresetBands();
        String[] names = EqualizerPresets.getReverbNames();
        ContentValues cv = new ContentValues();
        // effect_ten may lack language_res when this runs from the version-4 step on a table
        // created before version 2.
        boolean hasLanguageRes = hasColumn(db, "effect_ten", "language_res");
        for (int i = 0; i < bands.length; i++) {
            int[] data = bands[i];
            cv.clear();
            cv.put("name", withLanguage ? context.getResources().getString(data[0]) : names[i]);
            cv.put("b1", data[1]);
            cv.put("b2", data[2]);
            cv.put("b3", data[3]);
            cv.put("b4", data[4]);
            cv.put("b5", data[5]);
            cv.put("b6", data[6]);
            cv.put("b7", data[7]);
            cv.put("b8", data[8]);
            cv.put("b9", data[9]);
            cv.put("b10", data[10]);
            cv.put("preset", 1);
            if (hasLanguageRes) {
                cv.put("language_res", names[i]);
            }
            db.insert("effect_ten", null, cv);
        }
    }

    private void insertDefaultEffectTen(SQLiteDatabase db, boolean withLanguage) {
        insertEffectTenRows(db, false, 0, withLanguage);
    }

    private void insertEffectTenRows(SQLiteDatabase db, boolean useSort, int sort, boolean withLanguage) {
        int[][] bands = EqualizerPresets.getExtraPresetBands();
        String[] names = EqualizerPresets.getExtraEffectNames();
        ContentValues cv = new ContentValues();
        for (int i = 0; i < bands.length; i++) {
            int[] data = bands[i];
            cv.clear();
            // Here names[i] is used with no offset, unlike insertEffectRows, which reads the same
            // name array.
            cv.put("name", withLanguage ? context.getResources().getString(data[0]) : names[i]);
            cv.put("b1", data[1]);
            cv.put("b2", data[2]);
            cv.put("b3", data[3]);
            cv.put("b4", data[4]);
            cv.put("b5", data[5]);
            cv.put("b6", data[6]);
            cv.put("b7", data[7]);
            cv.put("b8", data[8]);
            cv.put("b9", data[9]);
            cv.put("b10", data[10]);
            cv.put("preset", 1);
            if (useSort) {
                cv.put("sort", sort);
            }
            cv.put("language_res", names[i]);
            db.insert("effect_ten", null, cv);
        }
    }

    /**
     * SQLite does not enforce varchar lengths, so names longer than 10 characters are still
     * stored.
     */
    public String createEffectTable() {
        return "create table if not exists effect ("
                + "_id integer primary key autoincrement,"
                + "name varchar(10) not null,"
                + "b1 integer not null, b2 integer not null, "
                + "b3 integer not null, b4 integer not null, b5"
                + " integer not null, sort integer default 0, preset integer default 0, "
                + "language_res varchar(30) default '')";
    }

    /**
     * Unlike the effect table, every band column here defaults to 0.
     */
    public String createEffectTenTable() {
        return "create table if not exists effect_ten ("
                + "_id integer primary key autoincrement,"
                + "name varchar(10) not null,"
                + "b1 integer not null default 0, b2 integer not null default 0, "
                + "b3 integer not null default 0, b4 integer not null default 0, "
                + "b5 integer not null default 0, b6 integer not null default 0, "
                + "b7 integer not null default 0, b8 integer not null default 0, "
                + "b9 integer not null default 0, b10 integer not null default 0, "
                + "preset integer default 0, "
                + "sort integer default 0, language_res varchar(20) default '')";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The call order fixes the _id sequence: effect gets its default presets first and reverb
        // presets after them. The version-6 step's key mapping (effect names, then reverb names,
        // by ascending _id) follows this same order.
        db.execSQL(createEffectTable());
        db.execSQL(createEffectTenTable());

        insertEffectDefaults(db);
        insertEffectTenDefaults(db);

        // withLanguage is false throughout, so names come from the name arrays rather than from
        // string resources.
        insertPresetEffectTen(db, false);
        insertPresetEffects(db, false);

        insertDefaultEffects(db, false);
        insertDefaultEffectTen(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps use independent ifs with no else, so every step from oldVersion upward runs in
        // sequence.
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE effect ADD sort INTEGER DEFAULT 0");
        }
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE effect ADD preset INTEGER DEFAULT 0");
            // Rewrites rows with _id 2 to 23 to hold compact bands 1 to 22 and flags them as
            // presets; for example, i = 2 writes bands[1] into row 2, and row 1 is only flagged.
            int[][] bands = EqualizerPresets.getCompactPresetBands();

            // The array is refilled on each pass, and its six values bind in order to b1 to b5 and
            // then _id.
            String[] strings = new String[6];
            for (int i = 2; i <= 23; i++) {
                int[] data = bands[i - 1];
                strings[0] = String.valueOf(data[1]);
                strings[1] = String.valueOf(data[2]);
                strings[2] = String.valueOf(data[3]);
                strings[3] = String.valueOf(data[4]);
                strings[4] = String.valueOf(data[5]);
                strings[5] = String.valueOf(i);

                db.execSQL("UPDATE effect SET preset = 1, b1 = ?, b2 = ?, b3"
                        + " = ?, b4 = ?, b5= ? WHERE _id = ?", strings);
            }
            db.execSQL("UPDATE effect SET preset = 1 WHERE _id = 1");

            db.execSQL(createEffectTenTable());
            insertEffectTenDefaults(db);
        }

        if (oldVersion <= 3) {
            // Reflags rows 2 to 23 as presets for databases that skipped the version-2 step.
            for (int i = 2; i <= 23; i++) {
                db.execSQL("UPDATE effect SET preset = 1 WHERE _id = ?", new String[] { String.valueOf(i) });
            }
        }
        if (oldVersion <= 4) {

            // withLanguage is true, so each reverb preset's name is the localized text of the
            // resource id in slot 0.
            insertPresetEffects(db, true);
            insertPresetEffectTen(db, true);
        }
        if (oldVersion <= 5) {
            // Every row, user or preset, gets sort 1, so getEffects then orders ties by preset
            // desc and then _id.
            db.execSQL("UPDATE effect SET sort = 1");
            db.execSQL("UPDATE effect_ten SET sort = 1");
        }

        if (oldVersion <= 6) {
            // language_res is added only to databases older than version 7; onCreate declares it
            // directly, and so does the effect_ten table created by the version-2 step above.
            db.execSQL("ALTER TABLE effect ADD language_res varchar(20) DEFAULT ''");
            if (oldVersion > 2) db.execSQL("ALTER TABLE effect_ten ADD language_res varchar(20) DEFAULT ''");
            String[] effectNames = EqualizerPresets.getEffectNames();
            String[] reverbNames = EqualizerPresets.getReverbNames();
            // Effect names are followed by reverb names, matching the order onCreate inserts
            // preset rows into effect.
            String[] names = new String[effectNames.length + reverbNames.length];
            int index = 0;
            for (String effectName : effectNames) {
                names[index] = effectName;
                index++;
            }
            for (String reverbName : reverbNames) {
                names[index] = reverbName;
                index++;
            }
            Cursor cursor = db.rawQuery("select _id from effect where preset = 1 order by _id asc", null);
            // Keys are written only when the preset row count equals the combined name count; on
            // any mismatch, every row keeps the default '' key.
            if (cursor.getCount() == names.length) {
                int i = 0;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    ContentValues values = new ContentValues(1);
                    values.put("language_res", names[i]);
                    db.update("effect", values, "_id = ?", new String[] { String.valueOf(id) });
                    i++;
                }
            }
            cursor.close();
            // effect_ten is matched against the same combined name list and needs the same row
            // count.
            cursor = db.rawQuery("select _id from effect_ten where preset = 1 order by _id asc", null);
            if (cursor.getCount() == names.length) {
                int i = 0;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    ContentValues values = new ContentValues(1);
                    values.put("language_res", names[i]);
                    db.update("effect_ten", values, "_id = ?", new String[] { String.valueOf(id) });
                    i++;
                }
            }
            cursor.close();
            // When the highest preset sort is positive, the extra presets are placed after it:
            // after the version-5 step set sort to 1, they get sort 2. A NULL result reads as 0,
            // so the extras keep the default sort 0.
            cursor = db.rawQuery("select max(sort) from effect where preset = 1", null);
            int sort = 0;
            if (cursor != null && cursor.moveToFirst()) {
                sort = cursor.getInt(0);
                cursor.close();
            }
            if (sort > 0) {
                insertEffectRows(db, true, sort + 1, true);
            } else {
                insertDefaultEffects(db, true);
            }

            // This repeats the same placement rule for effect_ten, reusing the sort variable after
            // resetting it to 0.
            cursor = db.rawQuery("select max(sort) from effect_ten where preset = 1", null);
            sort = 0;
            if (cursor != null && cursor.moveToFirst()) {
                sort = cursor.getInt(0);
                cursor.close();
            }
            if (sort > 0) {
                insertEffectTenRows(db, true, sort + 1, true);
            } else {
                insertDefaultEffectTen(db, true);
            }
        }

    }

}
