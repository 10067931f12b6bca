// Stand-in for the maker's app-store update check, which cannot be had: it answers "no newer version"; only a
// test's own call (setLatest) may set one.
package com.prisario.update;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.util.AppContext;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private final MutableLiveData<UpdateInfo> latest = new MutableLiveData<>();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Calls back with the latest answer now and on every change while the owner is alive. */
    public void observe(LifecycleOwner owner, Observer<UpdateInfo> observer) {
        if (latest.getValue() == null) {
            latest.setValue(new UpdateInfo(false));
        }
        latest.observe(owner, observer);
    }

    /** The update-reminder switch, kept in the library's own preferences file (on by default). */
    public boolean isReminderEnabled() {
        return prefs().getBoolean("update_reminder", true);
    }

    public void setReminderEnabled(boolean enabled) {
        prefs().edit().putBoolean("update_reminder", enabled).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getApplication().getSharedPreferences("update_check", Context.MODE_PRIVATE);
    }

    /** Asks the store: the answer stays "no newer version". */
    public void checkUpdate(Context context) {
        latest.setValue(latest.getValue() == null ? new UpdateInfo(false) : latest.getValue());
    }

    /** For a test's own call only: makes the check answer with the given info. */
    public void setLatest(UpdateInfo info) {
        latest.setValue(info);
    }
}
