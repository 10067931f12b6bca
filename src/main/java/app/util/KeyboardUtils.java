/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager. Both methods do
 * nothing when that service is unavailable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Focuses view and shows the soft keyboard for it. */
    public static void showSoftInput(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Focus comes first because the input method attaches to the focused view.
            // SHOW_IMPLICIT marks the request as not directly asked for by the user.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding goes by window token, so any view in the same window works. A view not
            // attached to a window has no token.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
