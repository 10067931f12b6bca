/*
 * Records, for each Context, whether English was in effect the last time its configuration was
 * reset, plus one global flag that the locale helper sets and reads. Null contexts are ignored,
 * and a context with no record reads as false.
 */
package app.locale;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import app.util.DebugConfig;

public class ContextLocaleState {
    /**
     * Keyed by Context.hashCode(), so two contexts with the same hash share one entry. An entry
     * stays until removeContextState deletes it.
     */
    private final SparseBooleanArray states = new SparseBooleanArray();
    private boolean useEnglish;

    public boolean isContextUseEnglish(final Context context) {
        if (context != null) {
            int key = context.hashCode();
            return states.get(key, false);
        }
        return false;
    }

    public boolean getUseEnglish() {
        return useEnglish;
    }

    public void removeContextState(final Context context) {
        if (context != null) {
            int key = context.hashCode();
            states.delete(key);
        }
    }

    public void setUseEnglish(final boolean useEnglish) {
        this.useEnglish = useEnglish;
    }

    public void setContextUseEnglish(final Context context, final boolean useEnglish) {
        if (context != null) {
            if (DebugConfig.DEBUG) {
                Log.i("ContextState", "setUseEnglishState:" + context.getClass().getName() + " useEnglish:" + useEnglish);
            }
            states.put(context.hashCode(), useEnglish);
        }
    }
}
