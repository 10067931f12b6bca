/*
 * Creates and migrates the database file edgelighting.db at schema version 2. A new install
 * creates colortab, including its sort column, and adds one row per entry in the
 * edge_lighting_color string array. An upgrade from version 1 only adds the sort column.
 */
package app.jalnetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import music.amplifier.volume.booster.equalizer.R;

import app.util2.PresetNames;
import app.util.DebugConfig;

public class EdgeLightingDbHelper extends SQLiteOpenHelper {

    private Context context;

    public EdgeLightingDbHelper(Context context) {
        super(context, "edgelighting.db", null, 2);
        this.context = context;
    }

    /**
     * Names each row with the preset base name and a 1-based number; the third color, for example,
     * gets the base name followed by " 3". Every array entry must be a format Color.parseColor
     * accepts, or it throws and onCreate fails. Sort is not set here, so every seeded row gets the
     * default value 1.
     */
    private void insertDefaultColors(SQLiteDatabase sQLiteDatabase) {
        String defaultName = PresetNames.getEdgeColorName();
        String[] edgeLightingColor = context.getResources().getStringArray(R.array.edge_lighting_color);
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < edgeLightingColor.length; i++) {
            // The same ContentValues object is reused, so it is cleared on each pass to avoid
            // carrying over the previous row's values.
            contentValues.clear();
            contentValues.put("name", defaultName + " " + (i + 1));
            contentValues.put("color", Color.parseColor(edgeLightingColor[i]));
            sQLiteDatabase.insert("colortab", null, contentValues);
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        if (DebugConfig.enabled) {
            Log.e("lumen", "创建数据库表");
        }
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS colortab(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,color INTEGER,sort INTEGER DEFAULT 1)");
        insertDefaultColors(sQLiteDatabase);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Only a version-1 database lacks sort. Its existing rows read sort as 1 after this ALTER.
        if (oldVersion <= 1) {
            sQLiteDatabase.execSQL("ALTER TABLE colortab ADD sort INTEGER DEFAULT 1");
        }
    }
}
