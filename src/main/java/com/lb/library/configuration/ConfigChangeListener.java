package com.lb.library.configuration;

import android.content.res.Configuration;

/**
 * Told when the view it is set on receives a new configuration (rotation, screen size, locale...).
 */
public interface ConfigChangeListener {
    /**
     * Called after the view itself has handled the change.
     */
    void onConfigurationChanged(Configuration newConfig);
}
