/*
 * Binds a preferences file name and mode once at construction, then on each call opens that file
 * through the given Context's getSharedPreferences.
 */
package app.prefs.hook;

import android.content.Context;
import android.content.SharedPreferences;

 /**
 * Provider algorithm for {@link SharedPreferences} based on name and mode
 */
public class NamedPreferencesProvider implements SharedPreferencesProvider {
    private final String name;
    private final int mode;

    public NamedPreferencesProvider(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    @Override
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(name, mode);
    }
}
