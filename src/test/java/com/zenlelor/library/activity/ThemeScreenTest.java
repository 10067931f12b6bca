/*
 * Checks that picking a theme on the theme grid changes ThemeManager's current theme, stores the
 * same name in AppSettings, and restyles ActivityMain, which is already open behind the theme
 * screen. The grid loads asynchronously, so the test drives the main looper with idleUntil until
 * it has all 18 entries and row 8 is bound before clicking it. ThemeManager is a singleton shared
 * across tests, so setUp and tearDown both reset it to theme_one; later tests then never start
 * from a theme left by this one.
 */
package com.zenlelor.library.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.AppSettings;
import music.amplifier.volume.booster.equalizer.R;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** J9: choosing a theme restyles the open screens and is kept. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {

    @Before
    public void setUp() {
        welcomeDone();
        // Resetting first makes theme_nine a real change, so the colour comparison below can
        // detect a restyle.
        ThemeManager.getInstance().setThemeName("theme_one");
    }

    @After
    public void tearDown() {
        ThemeManager.getInstance().setThemeName("theme_one");
    }

    @Test
    public void choosingAThemeRestylesOpenScreensAndIsKept() throws Exception {
        ActivityMain main = open(ActivityMain.class);
        ActivityTheme screen = open(ActivityTheme.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // Row views exist only after the adapter fills and a layout pass runs, so the clock is
        // advanced until the count reaches 18.
        idleUntil(() -> grid.getAdapter().getItemCount() == 18);
        grid.scrollToPosition(8);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // waits until the scroll has bound row 8.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(8) != null);
        assertEquals(18, grid.getAdapter().getItemCount());

        // theme_nine (a light "special" theme) differs from theme_one in its text colour
        grid.findViewHolderForAdapterPosition(8).itemView.performClick();
        // Gives posted work from the click half a second of looper time to restyle the open
        // screens.
        idle(500);

        Theme chosen = ThemeManager.getInstance().getTheme();
        assertEquals("theme_nine", chosen.getThemeName());
        assertEquals("theme_nine", AppSettings.getInstance().getThemeType());
        assertNotEquals(Theme.fromThemeName("theme_one").getCheckedTextColor(), chosen.getCheckedTextColor());
        // the main screen, open behind, was restyled: its toolbar title takes the new text colour
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TextView title = null;
        // The title is matched by its tag rather than by an id, and the last child carrying that
        // tag is the one kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if ("toolbar_title".equals(toolbar.getChildAt(i).getTag())) {
                title = (TextView) toolbar.getChildAt(i);
            }
        }
        assertEquals(chosen.getCheckedTextColor(), title.getCurrentTextColor());
        // and the check mark moved to the chosen theme
        assertEquals(android.view.View.VISIBLE,
                grid.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.theme_check).getVisibility());
    }
}
