/*
 * Null-tolerant helpers that release SQLite databases, cursors and other closeables, each checking
 * state first so they can run in cleanup paths whether or not the resource was ever opened. Only
 * the Closeable variant catches failures, and it logs them through DebugConfig.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

public class CloseUtils
{
    public static void closeDatabase(SQLiteDatabase sQLiteDatabase)
    {
        if (sQLiteDatabase != null && sQLiteDatabase.isOpen())
        {
            // A pending transaction is ended before closing; unless it was marked successful, its
            // changes are rolled back.
            if (sQLiteDatabase.inTransaction())
            {
                sQLiteDatabase.endTransaction();
            }
            sQLiteDatabase.close();
        }
    }

    public static void endTransactionQuietly(SQLiteDatabase sQLiteDatabase)
    {
        if (sQLiteDatabase != null && sQLiteDatabase.inTransaction())
        {
            sQLiteDatabase.endTransaction();
        }
    }

    public static void closeQuietly(Cursor cursor)
    {
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }

    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (Exception e)
            {
                DebugConfig.logError("CloseUtils", e);
            }
        }
    }
}
