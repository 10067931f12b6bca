/*
 * Stores and loads equalizer presets (Effect objects) in two SQLite tables created by
 * EqualizerDatabaseHelper: type 1 maps to the ten-band effect_ten table and every other type maps
 * to the five-band effect table. Each data method calls acquireDatabase inside its try and release
 * in its finally block. A shared counter keeps one writable database open while calls overlap and
 * closes it when the last holder releases. Exceptions are logged and swallowed, so callers never
 * see a failure; getEffects then returns whatever rows it read, and insert leaves the Effect's id
 * unset.
 */
package app.equalizer.preset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.equalizer.entity.Effect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppContext;
import app.util.CloseUtils;
import app.util.DebugConfig;

public class EffectDbManager {

    /**
     * Counts acquireDatabase calls not yet matched by release; the database is opened on the 0 to
     * 1 step and closed when the count returns to 0.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;
    private static EffectDbManager instance;
    
    private Context context;
    
    private final EqualizerDatabaseHelper helper;

    /**
     * getColumnIndex returns -1 for an absent column; clamping to 0 makes such a column read the
     * row's first column instead of throwing.
     */
    private int getColumnIndex(Cursor c, String name) {
        return Math.max(c.getColumnIndex(name), 0);
    }

    public static EffectDbManager getInstance() {
        if (instance == null) {
            synchronized (EffectDbManager.class) {
                if (instance == null) {
                    instance = new EffectDbManager();
                }
            }
        }
        return instance;
    }

    public EffectDbManager()
    {
        context = AppContext.getInstance().getContext();
        helper = new EqualizerDatabaseHelper(context);
    }

    /**
     * For example, type 1 gives effect_ten, while type 0 or 2 gives effect.
     */
    private String getTableName(int type) {
        return 1 == type ? "effect_ten" : "effect";
    }

    /**
     * Reads the cursor's current row; a preset value above 0 marks a built-in preset, and b6 to
     * b10 are read only for type 1 because the effect table has no such columns.
     */
    private Effect readEffect(Cursor cursor, int type) {
        Effect effect = new Effect();
        effect.setId(cursor.getInt(getColumnIndex(cursor, "_id")));
        effect.setPreset(cursor.getInt(getColumnIndex(cursor, "preset")) > 0);
        effect.setName(cursor.getString(getColumnIndex(cursor, "name")));
        effect.setType(type);
        effect.setBandLevel(0, cursor.getInt(getColumnIndex(cursor, "b1")));
        effect.setBandLevel(1, cursor.getInt(getColumnIndex(cursor, "b2")));
        effect.setBandLevel(2, cursor.getInt(getColumnIndex(cursor, "b3")));
        effect.setBandLevel(3, cursor.getInt(getColumnIndex(cursor, "b4")));
        effect.setBandLevel(4, cursor.getInt(getColumnIndex(cursor, "b5")));
        if (1 == type) {
            effect.setBandLevel(5, cursor.getInt(getColumnIndex(cursor, "b6")));
            effect.setBandLevel(6, cursor.getInt(getColumnIndex(cursor, "b7")));
            effect.setBandLevel(7, cursor.getInt(getColumnIndex(cursor, "b8")));
            effect.setBandLevel(8, cursor.getInt(getColumnIndex(cursor, "b9")));
            effect.setBandLevel(9, cursor.getInt(getColumnIndex(cursor, "b10")));
        }
        effect.setKey(cursor.getString(getColumnIndex(cursor, "language_res")));
        return effect;
    }

    
    /**
     * Synchronized together with acquireDatabase, so a concurrent acquire cannot slip between the
     * counter change and the close or open.
     */
    public synchronized void release()
    {
        if (openCount.decrementAndGet() == 0)
        {
            CloseUtils.closeDatabase(database);
        }
    }

    
    public void delete(Effect effect) {
        try {
            int type = effect.getType();
            String table = getTableName(type);
            SQLiteDatabase database = acquireDatabase();
            database.delete(table, "_id = ?", new String[] { String.valueOf(effect.getId()) });
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            release();
        }
    }

    
    public void insert(Effect effect) {
        Cursor cursor = null;
        try {
            int sort = 0;
            int type = effect.getType();
            SQLiteDatabase database = acquireDatabase();
            // The new row is placed after the current highest sort: a max of 4 gives sort 5, and
            // an empty table yields NULL, which reads as 0 and gives sort 1.
            cursor = database.rawQuery("select max(sort) from " + getTableName(type), null);
            if (cursor != null && cursor.moveToFirst()) {
                sort = cursor.getInt(0);
                // Closed here because the variable is reassigned below, and finally closes only
                // the second cursor.
                cursor.close();
                sort += 1;
            }
            ContentValues values = new ContentValues();
            values.put("name", effect.getName());
            values.put("sort", sort);
            values.put("b1", effect.getBandLevel(0));
            values.put("b2", effect.getBandLevel(1));
            values.put("b3", effect.getBandLevel(2));
            values.put("b4", effect.getBandLevel(3));
            values.put("b5", effect.getBandLevel(4));
            if (type == 1) {
                values.put("b6", effect.getBandLevel(5));
                values.put("b7", effect.getBandLevel(6));
                values.put("b8", effect.getBandLevel(7));
                values.put("b9", effect.getBandLevel(8));
                values.put("b10", effect.getBandLevel(9));
            }
            database.insert(getTableName(type), null, values);
            // Reads the id back as the largest _id carrying this name; because ids autoincrement,
            // that is the row just inserted even when names repeat.
            cursor = database.rawQuery("select max(_id) from " + getTableName(type) + " where name = ?",
                    new String[] { String.valueOf(effect.getName()) });
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    effect.setId(cursor.getInt(0));
                }
            }
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager",e);
        } finally {
            CloseUtils.closeQuietly(cursor);
            release();
        }
    }

    
    public synchronized SQLiteDatabase acquireDatabase() {
        if(openCount.incrementAndGet() == 1){
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    
    public ArrayList<Effect> getEffects(int type) {
        Cursor cursor = null;
        ArrayList<Effect> effects = new ArrayList<>();
        try {
            Effect effect;
            SQLiteDatabase database = acquireDatabase();
            // Lower sort values come first; among equal sorts, presets precede user rows, and then
            // rows stay in insertion order.
            cursor = database.rawQuery("select * from " + getTableName(type) + " order by sort asc, preset desc"
                + ", _id asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    effect = readEffect(cursor, type);
                    effects.add(effect);
                }
                cursor.close();
            }
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            CloseUtils.closeQuietly(cursor);
            release();
        }
        return effects;
    }

    
    public void update(Effect effect) {
        try {
            int type = effect.getType();
            SQLiteDatabase database = acquireDatabase();
            ContentValues values = new ContentValues();
            // A null name leaves the stored name unchanged; the band columns are always
            // overwritten, while preset, sort and language_res are never touched.
            if (effect.getName() != null) {
                values.put("name", effect.getName());
            }
            values.put("b1", effect.getBandLevel(0));
            values.put("b2", effect.getBandLevel(1));
            values.put("b3", effect.getBandLevel(2));
            values.put("b4", effect.getBandLevel(3));
            values.put("b5", effect.getBandLevel(4));
            if (type == 1) {
                values.put("b6", effect.getBandLevel(5));
                values.put("b7", effect.getBandLevel(6));
                values.put("b8", effect.getBandLevel(7));
                values.put("b9", effect.getBandLevel(8));
                values.put("b10", effect.getBandLevel(9));
            }
            String table = getTableName(type);
            String where = "_id = ?";
            String[] whereArgs = new String[] { String.valueOf(effect.getId()) };
            database.update(table, values, where, whereArgs);
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            release();
        }
    }

    
    /**
     * Gives each effect sort i + 1 by its list position inside a single transaction, choosing each
     * row's table from its own type. If any statement throws, setTransactionSuccessful is skipped
     * and ending the transaction rolls every change back.
     */
    public void updateSortOrder(List<Effect> effects) {
        SQLiteDatabase database = null;
        try {
            database = acquireDatabase();
            database.beginTransaction();
            for (int i = 0; i < effects.size(); i++) {
                Effect effect = effects.get(i);
                int sort = i + 1;
                String sql = "update " + getTableName(effect.getType()) + " set sort = "
                        + sort + " where _id = " + effect.getId();
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            // database is still null here if acquireDatabase threw, and release still balances the
            // counter increment made before the open.
            CloseUtils.endTransactionQuietly(database);
            release();
        }
    }

}
