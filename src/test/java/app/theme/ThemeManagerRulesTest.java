/*
 * Checks ThemeManager's tag-driven styling in one Robolectric test. It first sets a valid theme
 * name and then an unknown one on the shared singleton, and then applies the resulting theme to a
 * small view tree through applyThemeWithCallback. The tree holds a tagged view nested in an
 * untagged container, an unrecognised tag, an "ignore" subtree and a tagged plain View. One pass
 * therefore covers recursion, the applier callback and subtree skipping. Because ThemeManager is a
 * singleton, the theme name set here stays shared state for the rest of the process.
 */
package app.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;

/** ThemeManager styles views by their android:tag; an unknown theme name falls back to theme one. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerRulesTest {

    /**
     * Builds a TextView with a given tag and a known starting text colour, so a later assertion
     * can tell whether theming changed it.
     */
    private static TextView text(Activity context, Object tag, int color) {
        TextView view = new TextView(context);
        view.setTag(tag);
        view.setTextColor(color);
        return view;
    }

    @Test
    public void viewsAreStyledByTagAndAnUnknownThemeIsThemeOne() {
        // A known name is set before the unknown one, so getting theme_one back shows the unknown
        // name replaces the earlier choice instead of being ignored.
        ThemeManager.getInstance().setThemeName("theme_nine");
        ThemeManager.getInstance().setThemeName("no_such_theme");
        Theme theme = ThemeManager.getInstance().getTheme();
        assertEquals("theme_one", theme.getThemeName());

        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed opaque colour; views the theme leaves alone must still report exactly this
        // value.
        int plain = 0xff123456;
        LinearLayout root = new LinearLayout(context);
        LinearLayout inner = new LinearLayout(context);
        TextView title = text(context, "toolbar_title", plain);
        TextView unknown = text(context, "noSuchTag", plain);
        LinearLayout ignored = new LinearLayout(context);
        ignored.setTag("ignore");
        // Carries a tag that is styled elsewhere in the tree, so only its "ignore" parent can
        // explain it keeping the plain colour.
        TextView skipped = text(context, "toolbar_title", plain);
        View divider = new View(context);
        divider.setTag("divider");
        root.addView(inner);
        inner.addView(title);
        root.addView(unknown);
        root.addView(ignored);
        ignored.addView(skipped);
        root.addView(divider);

        List<Object> handedOn = new ArrayList<>();
        // The callback records every tag the manager hands on. The singleton list asserted below
        // means styled tags, "ignore", its child and the untagged layouts never reach it.
        ThemeManager.getInstance().applyThemeWithCallback(root, (t, tag, view) -> handedOn.add(tag));
        // known tags are styled, also inside an untagged container
        assertEquals(theme.getCheckedTextColor(), title.getCurrentTextColor());
        // The divider is a plain View, so its theme colour is read from a ColorDrawable
        // background; the cast fails if any other drawable type was set.
        assertEquals(theme.getVolumeTrackColor(), ((ColorDrawable) divider.getBackground()).getColor());
        // an unknown tag is left alone and only handed to the caller's applier
        assertEquals(plain, unknown.getCurrentTextColor());
        assertEquals(Collections.singletonList("noSuchTag"), handedOn);
        // "ignore" skips the view and everything under it
        assertEquals(plain, skipped.getCurrentTextColor());
    }
}
