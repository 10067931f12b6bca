/*
 * Keeps one shared static list of views; add skips a view already present by equals, and remove
 * drops one match.
 */
package app.ads.config;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewTracker {
    public static final List<View> views = new ArrayList<>();

    public static void add(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public static void remove(View view) {
        views.remove(view);
    }
}
