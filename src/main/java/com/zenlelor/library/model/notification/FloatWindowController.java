package com.zenlelor.library.model.notification;

import android.app.Application;

/**
 * What the services ask of the floating edge lighting window: they hold it through this
 * interface and create it as {@link FloatWindowHelper}.
 */
public interface FloatWindowController {
    /** Drops and rebuilds the window when the app language changed since the last call. */
    void resetApplicationIfLanguageChanged(Application application);

    /** Music started or stopped playing: the window is shown only while it plays. */
    void playing(boolean playing);

    /** The screen turned: the window is resized to the new screen. */
    void onConfigurationChanged(boolean landscape);
}
