/*
 * Stores edge entities in the SQLite table colortab through one shared manager. Every public
 * operation calls openDatabase, runs its statement, and calls closeDatabase in a finally block.
 * The two calls share a use counter: the first open gets the handle, and the close that brings the
 * count back to zero closes it. Each open must therefore be matched by exactly one close. An
 * entity's type is the row's _id, its name and radius map to the name and color columns, and its
 * count maps to sort. Errors are caught and printed, and insertEntity then returns -1.
 */
package app.jalnetor.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppContext;
import app.util.CloseUtils;
import app.util.DebugConfig;

public class EdgeDbManager {
    private static EdgeDbManager instance;
    private EdgeLightingDbHelper dbHelper;
    private SQLiteDatabase database;
    // Number of open users; the database is closed when it drops back to zero
    private AtomicInteger openCount = new AtomicInteger();

    private EdgeDbManager() {
    }

    /**
     * Creates the manager lazily, using double-checked locking on the class. The helper is built
     * once, from the context held by AppContext, when the instance is first made.
     */
    public static EdgeDbManager getInstance() {
        if (instance == null) {
            synchronized (EdgeDbManager.class) {
                if (instance == null) {
                    instance = new EdgeDbManager();
                    instance.dbHelper = new EdgeLightingDbHelper(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Fills only name and color; each caller adds sort, because insert and update get it
     * differently. String.valueOf turns a null name into the text "null".
     */
    private ContentValues toValues(EdgeEntity edgeEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", String.valueOf(edgeEntity.getName()));
        contentValues.put("color", Integer.valueOf(edgeEntity.getRadius()));
        return contentValues;
    }

    /**
     * Reads the row under the cursor. The cursor must contain _id, name, color and sort, as select
     * * does; getColumnIndex returns -1 for a missing column.
     */
    private EdgeEntity toEntity(Cursor cursor) {
        EdgeEntity edgeEntity = new EdgeEntity();
        edgeEntity.setType(cursor.getInt(cursor.getColumnIndex("_id")));
        edgeEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
        edgeEntity.setRadius(cursor.getInt(cursor.getColumnIndex("color")));
        edgeEntity.setCount(cursor.getInt(cursor.getColumnIndex("sort")));
        return edgeEntity;
    }

    /**
     * Releases one use. Only the call that drops the count to zero closes the handle. It is
     * synchronized with openDatabase, so a close and a reopen cannot interleave.
     */
    public synchronized void closeDatabase() {
        if (this.openCount.decrementAndGet() == 0) {
            try {
                SQLiteDatabase sQLiteDatabase = this.database;
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.close();
                }
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    Log.e("DBManager", e.getMessage());
                }
            }
        }
    }

    /**
     * Deletes the row whose _id equals the entity's type. The finally block releases the use even
     * when delete throws.
     */
    public void deleteEntity(EdgeEntity edgeEntity) {
        try {
            openDatabase().delete("colortab", "_id = ?", new String[]{String.valueOf(edgeEntity.getType())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Puts the new row after all others by setting sort to one more than the current max(sort).
     * For example, if the existing sorts are 1, 2 and 5, the new row gets 6. The default of 1 is
     * used only if the query returns no row. Returns the new row id, or -1 if anything throws.
     */
    public long insertEntity(EdgeEntity edgeEntity) {
        Cursor cursor = null;
        try {
            SQLiteDatabase openDatabase = openDatabase();
            cursor = openDatabase.rawQuery("select max(sort) from colortab", null);
            int i = 1;
            if (cursor.moveToNext()) {
                i = 1 + cursor.getInt(0);
            }
            // Closes the cursor before the insert. The finally block closes it again quietly, for
            // the path where an exception skipped this line.
            cursor.close();
            ContentValues values = toValues(edgeEntity);
            values.put("sort", Integer.valueOf(i));
            return openDatabase.insert("colortab", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            CloseUtils.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * Adds one user. Only the first user obtains the handle, trying a writable database and
     * falling back to a readable one if that throws. Later callers share that handle until every
     * open has been balanced by closeDatabase.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (this.openCount.incrementAndGet() == 1) {
            try {
                this.database = this.dbHelper.getWritableDatabase();
            } catch (Exception unused) {
                this.database = this.dbHelper.getReadableDatabase();
            }
        }
        return this.database;
    }

    /**
     * Returns all rows in ascending sort order. If an error occurs partway, the list keeps the
     * rows read before it, possibly none.
     */
    public List<EdgeEntity> queryAllEntities() {
        List<EdgeEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select * from colortab order by sort asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(toEntity(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * Overwrites name, color and sort of the row whose _id is the entity's type. Unlike insert,
     * sort is taken from the entity's count rather than computed.
     */
    public void updateEntity(EdgeEntity edgeEntity) {
        try {
            SQLiteDatabase openDatabase = openDatabase();
            ContentValues values = toValues(edgeEntity);
            values.put("sort", Integer.valueOf(edgeEntity.getCount()));
            openDatabase.update("colortab", values, "_id = ?", new String[]{String.valueOf(edgeEntity.getType())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Writes each entity's count as its row's sort inside one transaction. If any statement
     * throws, setTransactionSuccessful is skipped, so ending the transaction rolls back every
     * write in the batch.
     */
    public void updateSortOrder(List<EdgeEntity> list) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            try {
                sQLiteDatabase = openDatabase();
                sQLiteDatabase.beginTransaction();
                for (EdgeEntity edgeEntity : list) {
                    sQLiteDatabase.execSQL("update colortab set sort = " + edgeEntity.getCount() + " where _id = " + edgeEntity.getType());
                }
                sQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Ends the transaction before closeDatabase, while the shared handle is still open.
            CloseUtils.endTransactionQuietly(sQLiteDatabase);
            closeDatabase();
        }
    }
}
