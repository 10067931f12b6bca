/*
 * Gives typed, null-tolerant reads and writes over a SharedPreferences file chosen by a
 * SharedPreferencesProvider. Every operation first resolves the file through getPreferences. When
 * that yields null, reads return the caller's default, contains returns false, and writes are
 * dropped. Single-value puts each open their own editor and call apply, while putAll and
 * removeKeys both go through updateAndRemove into applyEdits, which queues removals and typed puts
 * on one editor and applies it at most once.
 */
package app.prefs.hook;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.AppContext;

public class PreferenceStore {
    private final SharedPreferencesProvider provider;

    public PreferenceStore(SharedPreferencesProvider provider) {
        this.provider = provider;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so this builds a provider for a private preferences file of
     * the given name.
     */
    public PreferenceStore(String name) {
        this(new NamedPreferencesProvider(name, 0));
    }

    public boolean contains(String name) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return false;
        }
        return pref.contains(name);
    }

    public boolean getBoolean(String name, boolean defValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        return pref.getBoolean(name, defValue);
    }

    public float getFloat(String name, float defValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        return pref.getFloat(name, defValue);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        return pref.getInt(key, defValue);
    }

    public long getLong(String name, long defValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        return pref.getLong(name, defValue);
    }

    /**
     * Looks up the Application on every call and asks the provider afresh. It returns null until
     * AppContext holds an Application, which is why every read falls back to its default and every
     * write becomes a no-op in that window.
     */
    public SharedPreferences getPreferences() {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            return provider.getPreferences(application);
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defaultValue;
        }
        return pref.getString(key, defaultValue);
    }

    /**
     * Passes no items, so only the listed keys that currently exist are removed; if none exist,
     * nothing is applied.
     */
    public void removeKeys(String... keys) {
        updateAndRemove(null, keys);
    }

    public void putBoolean(String name, boolean value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putBoolean(name, value).apply();
        }
    }

    public void putFloat(String name, float value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putFloat(name, value).apply();
        }
    }

    public void putInt(String name, int value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putInt(name, value).apply();
        }
    }

    public void putAll(Map<String, Object> items) {
        updateAndRemove(items);
    }

    public void applyEdits(Map<String, Object> items, List<String> removeKeys) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            boolean isEditedDirty = false;
            // A key is removed, and marks the edit dirty, only if it is present. Removing only
            // absent keys therefore leaves isEditedDirty false and skips apply.
            if (removeKeys != null && removeKeys.size() > 0) {
                for (String key : removeKeys) {
                    if (pref.contains(key)) {
                        editor.remove(key);
                        isEditedDirty = true;
                    }
                }
            }
            // Any non-empty map marks the edit dirty before its values are checked. A null value,
            // or a value of an unlisted type such as Double, matches no branch and is skipped, yet
            // apply still runs.
            if (items != null && items.size() > 0) {
                isEditedDirty = true;
                for (Map.Entry<String, Object> entry : items.entrySet()) {
                    if (entry.getValue() instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        editor.putString(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) entry.getValue());
                    } else if (entry.getValue() instanceof Set) {
                        editor.putStringSet(entry.getKey(), (Set) entry.getValue());
                    }
                }
            }
            if (isEditedDirty) {
                editor.apply();
            }
        }
    }

    public void updateAndRemove(Map<String, Object> items, String... removeKeys) {
        List<String> keys = null;
        // Null or zero-length varargs become a null list, which applyEdits treats as nothing to
        // remove; putAll relies on this by passing no keys.
        if (removeKeys != null && removeKeys.length > 0) {
            keys = Arrays.asList(removeKeys);
        }
        applyEdits(items, keys);
    }

    public void putString(String name, String value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putString(name, value).apply();
        }
    }
}
