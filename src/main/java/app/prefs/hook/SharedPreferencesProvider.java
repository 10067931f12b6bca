package app.prefs.hook;

import android.content.Context;
import android.content.SharedPreferences;

 /**
 * Used by {@link PreferenceStore} to abstract access to required
 * {@link SharedPreferences}.
 */
public interface SharedPreferencesProvider {
    /**
     * May be called on every access, so implementations should be cheap.
     */
    SharedPreferences getPreferences(Context context);
}
