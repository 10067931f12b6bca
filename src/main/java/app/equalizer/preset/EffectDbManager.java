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

/**
 * Process-wide access point that reference-counts one shared writable database: every
 * acquireDatabase must be paired with one release.
 */
public class EffectDbManager {

    private final AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;
    private static EffectDbManager instance;
    
    private Context context;
    
    private final EqualizerDatabaseHelper helper;

    private int getColumnIndex(Cursor c, String name) {
        // A missing column maps to index 0 instead of -1, so a read falls back to the _id column
        // rather than throwing.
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

    private String getTableName(int type) {
        // Type 1 selects the ten-band table; any other value selects the five-band table.
        return 1 == type ? "effect_ten" : "effect";
    }

    private Effect readEffect(Cursor cursor, int type) {
        Effect Effect = new Effect();
        Effect.setId(cursor.getInt(getColumnIndex(cursor, "_id")));
        Effect.setPreset(cursor.getInt(getColumnIndex(cursor, "preset")) > 0);
        Effect.setName(cursor.getString(getColumnIndex(cursor, "name")));
        Effect.setType(type);
        Effect.setBandLevel(0, cursor.getInt(getColumnIndex(cursor, "b1")));
        Effect.setBandLevel(1, cursor.getInt(getColumnIndex(cursor, "b2")));
        Effect.setBandLevel(2, cursor.getInt(getColumnIndex(cursor, "b3")));
        Effect.setBandLevel(3, cursor.getInt(getColumnIndex(cursor, "b4")));
        Effect.setBandLevel(4, cursor.getInt(getColumnIndex(cursor, "b5")));
        if (1 == type) {
            Effect.setBandLevel(5, cursor.getInt(getColumnIndex(cursor, "b6")));
            Effect.setBandLevel(6, cursor.getInt(getColumnIndex(cursor, "b7")));
            Effect.setBandLevel(7, cursor.getInt(getColumnIndex(cursor, "b8")));
            Effect.setBandLevel(8, cursor.getInt(getColumnIndex(cursor, "b9")));
            Effect.setBandLevel(9, cursor.getInt(getColumnIndex(cursor, "b10")));
        }
        // language_res becomes the effect key; user-made rows keep the column default ''.
        Effect.setKey(cursor.getString(getColumnIndex(cursor, "language_res")));
        return Effect;
    }

    
    /**
     * Closes only when the last holder releases, so calls must balance acquireDatabase exactly or
     * the count goes off.
     */
    public synchronized void release()
    {
        if (openCount.decrementAndGet() == 0)
        {
            CloseUtils.closeDatabase(database);
        }
    }

    
    /**
     * release runs even if acquireDatabase threw after incrementing, which keeps the count
     * balanced.
     */
    public void delete(Effect Effect) {
        try {
            int type = Effect.getType();
            String table = getTableName(type);
            SQLiteDatabase database = acquireDatabase();
            database.delete(table, "_id = ?", new String[] { String.valueOf(Effect.getId()) });
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            release();
        }
    }

    
    public void insert(Effect Effect) {
        Cursor cursor = null;
        try {
            int sort = 0;
            int type = Effect.getType();
            SQLiteDatabase database = acquireDatabase();
            // With an empty table max(sort) reads as 0, so the first row gets sort 1 and each
            // later insert goes one past the current maximum.
            cursor = database.rawQuery("select max(sort) from " + getTableName(type), null);
            if (cursor != null && cursor.moveToFirst()) {
                sort = cursor.getInt(0);
                cursor.close();
                sort += 1;
            }
            ContentValues values = new ContentValues();
            values.put("name", Effect.getName());
            values.put("sort", sort);
            values.put("b1", Effect.getBandLevel(0));
            values.put("b2", Effect.getBandLevel(1));
            values.put("b3", Effect.getBandLevel(2));
            values.put("b4", Effect.getBandLevel(3));
            values.put("b5", Effect.getBandLevel(4));
            // Five-band effects leave b6 to b10 unset in the ten-band table, where those columns
            // default to 0.
            if (type == 1) {
                values.put("b6", Effect.getBandLevel(5));
                values.put("b7", Effect.getBandLevel(6));
                values.put("b8", Effect.getBandLevel(7));
                values.put("b9", Effect.getBandLevel(8));
                values.put("b10", Effect.getBandLevel(9));
            }
            database.insert(getTableName(type), null, values);
            // The new id is taken as the highest _id with the same name, so with duplicate names
            // the latest insert is chosen.
            cursor = database.rawQuery("select max(_id) from " + getTableName(type) + " where name = ?",
                    new String[] { String.valueOf(Effect.getName()) });
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    Effect.setId(cursor.getInt(0));
                }
            }
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager",e);
        } finally {
            CloseUtils.closeQuietly(cursor);
            release();
        }
    }

    
    /**
     * Synchronized together with release so that opening and closing cannot interleave between
     * threads.
     */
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
            Effect Effect;
            SQLiteDatabase database = acquireDatabase();
            // Rows are ordered by sort, then with presets before user rows, then by _id, which
            // keeps the order stable when sort values are equal.
            cursor = database.rawQuery("select * from " + getTableName(type) + " order by sort asc, preset desc"
                + ", _id asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Effect = readEffect(cursor, type);
                    effects.add(Effect);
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

    
    public void update(Effect Effect) {
        try {
            int type = Effect.getType();
            SQLiteDatabase database = acquireDatabase();
            ContentValues values = new ContentValues();
            // A null name leaves the stored name unchanged, because the name column is not null.
            if (Effect.getName() != null) {
                values.put("name", Effect.getName());
            }
            values.put("b1", Effect.getBandLevel(0));
            values.put("b2", Effect.getBandLevel(1));
            values.put("b3", Effect.getBandLevel(2));
            values.put("b4", Effect.getBandLevel(3));
            values.put("b5", Effect.getBandLevel(4));
            if (type == 1) {
                values.put("b6", Effect.getBandLevel(5));
                values.put("b7", Effect.getBandLevel(6));
                values.put("b8", Effect.getBandLevel(7));
                values.put("b9", Effect.getBandLevel(8));
                values.put("b10", Effect.getBandLevel(9));
            }
            String table = getTableName(type);
            String where = "_id = ?";
            String[] whereArgs = new String[] { String.valueOf(Effect.getId()) };
            database.update(table, values, where, whereArgs);
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            release();
        }
    }

    
    /**
     * All sort values are written in one transaction, so a failure partway rolls back every
     * change; positions start at 1, in list order.
     */
    public void updateSortOrder(List<Effect> effects) {
        SQLiteDatabase database = null;
        try {
            database = acquireDatabase();
            database.beginTransaction();
            for (int i = 0; i < effects.size(); i++) {
                Effect Effect = effects.get(i);
                int sort = i + 1;
                String sql = "update " + getTableName(Effect.getType()) + " set sort = "
                        + sort + " where _id = " + Effect.getId();
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            DebugConfig.logException("EffectDBManager", e);
        } finally {
            CloseUtils.endTransactionQuietly(database);
            release();
        }
    }

}
