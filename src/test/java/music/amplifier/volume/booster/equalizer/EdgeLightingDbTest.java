package music.amplifier.volume.booster.equalizer;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.jalnetor.data.EdgeDbManager;
import app.util.AppContext;

import static org.junit.Assert.assertEquals;

/** edgelighting.db: an old (version 1) table is upgraded in place; a new database is seeded from R.array.edge_lighting_color. */
@RunWith(RobolectricTestRunner.class)
public class EdgeLightingDbTest {

    @Test
    public void versionOneUpgradedKeepingRowsAndNewDatabaseSeeded() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);

        // A version-1 database: no sort column, two colours of the user.
        File file = app.getDatabasePath("edgelighting.db");
        // The databases folder may not exist before any database has been opened, and
        // openOrCreateDatabase needs its parent folder.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE colortab(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,color INTEGER)");
        for (int color : new int[]{0xFF112233, 0xFF445566}) {
            ContentValues values = new ContentValues();
            values.put("name", "mine");
            values.put("color", color);
            old.insert("colortab", null, values);
        }
        // Version 1 makes the app's open helper run its upgrade instead of its create, so the two
        // user rows must survive rather than be replaced by the seed.
        old.setVersion(1);
        old.close();

        // Opened by the app: the rows stay (not reseeded), each with the default sort 1; a new colour goes after them.
        EdgeDbManager db = EdgeDbManager.getInstance();
        List<EdgeEntity> rows = db.queryAllEntities();
        assertEquals(2, rows.size());
        assertEquals(0xFF112233, rows.get(0).getRadius());
        // getCount holds the sort value; both upgraded rows start at 1, so the insert below must
        // get 2 to sort after them.
        assertEquals(1, rows.get(1).getCount());
        EdgeEntity added = new EdgeEntity();
        added.setName("new");
        added.setRadius(0xFF778899);
        db.insertEntity(added);
        rows = db.queryAllEntities();
        assertEquals(3, rows.size());
        assertEquals(0xFF778899, rows.get(2).getRadius());
        assertEquals(2, rows.get(2).getCount());

        // A fresh install: one row per entry of the colour array, named "<edge_color> N", in array order.
        app.deleteDatabase("edgelighting.db");
        String[] seed = app.getResources().getStringArray(R.array.edge_lighting_color);
        rows = db.queryAllEntities();
        assertEquals(seed.length, rows.size());
        for (int i = 0; i < seed.length; i++) {
            // Seed entries are parsed with Color.parseColor and names are numbered from 1, in
            // array order.
            assertEquals(Color.parseColor(seed[i]), rows.get(i).getRadius());
            assertEquals(app.getString(R.string.edge_color) + " " + (i + 1), rows.get(i).getName());
        }
    }
}
