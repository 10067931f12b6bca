package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

/**
 * Small view helpers: backgrounds, visibility, RTL, posting, and enabling/selecting a whole view
 * tree with a filter.
 */
public class ViewUtils {

    /** Picks views out of a tree walk; see each method for what a true answer means. */
    public interface ViewFilter<T extends View> {
        boolean accept(T view);
    }

    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static boolean isRtl(View view) {
        // Reads the resolved direction, which is final only once the view is attached.
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** GONE when gone is true, VISIBLE otherwise. */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static boolean isGone(View view) {
        // null counts as gone.
        return view == null || view.getVisibility() == View.GONE;
    }

    /** VISIBLE when visible is true, GONE otherwise. */
    public static void setVisible(View view, boolean visible) {
        setGone(view, !visible);
    }

    /** INVISIBLE when hidden is true, VISIBLE otherwise (the view keeps its space). */
    public static void setHidden(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void post(View view, Runnable task) {
        // view must not be null; the task runs on the main thread, and waits until the view is
        // attached if it is not yet.
        view.post(task);
    }

    /** Runs task once, after the view's next layout pass. */
    public static void runOnLayout(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the task runs, so a layout the task triggers does not run it
                // again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    /**
     * Sets enabled on root and every view below it. A view the filter accepts is left out, with
     * everything below it (the filter may set such views itself). filter may be null.
     */
    public static void setEnabledRecursive(View root, boolean enabled, ViewFilter<View> filter) {
        // An accepted view returns before setEnabled, so neither it nor anything below it changes.
        if (root == null || (filter != null && filter.accept(root))) {
            return;
        }
        // ViewGroup.setEnabled does not pass the state on to children, hence the walk below.
        root.setEnabled(enabled);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled, filter);
            }
        }
    }

    public static void setViewsEnabled(View root, boolean enabled, ViewFilter<View> filter) {
        setEnabledRecursive(root, enabled, filter);
    }

    /**
     * Shows root's tree in its active (enabled) or inactive look, leaving out the views the
     * filter accepts.
     */
    public static void applyTheme(View root, boolean active, ViewFilter<View> filter) {
        setEnabledRecursive(root, active, filter);
    }

    /**
     * Sets selected on the views of root's tree that the filter accepts (all of them when filter
     * is null).
     */
    public static void setSelected(View root, boolean selected, ViewFilter<View> filter) {
        if (root == null) {
            return;
        }
        // Unlike setEnabledRecursive, the accepted views are the ones changed, and a rejected view
        // does not stop the walk into its children.
        if (filter == null || filter.accept(root)) {
            // ViewGroup.setSelected also passes the state to its children, so the children of an
            // accepted group change even when the filter rejects them.
            root.setSelected(selected);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSelected(group.getChildAt(i), selected, filter);
            }
        }
    }

    /**
     * Gives a list item the background of the chosen item style (a drawable resource); 0 keeps the item's own
     * background. (H2, BorderStyleAdapter)
     */
    public static void setItemStyle(View view, int style) {
        if (view != null && style != 0) {
            // style is a drawable resource id, and it replaces whatever background the view had.
            view.setBackgroundResource(style);
        }
    }

    public static void updateSelectedState(View view, boolean selected) {
        view.setSelected(selected);
    }
}
