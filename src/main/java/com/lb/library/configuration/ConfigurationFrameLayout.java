/*
 * Passes configuration changes on to the outside. FrameLayout handles each change first, then the
 * new Configuration is forwarded to the single listener given to setOnConfigurationChangeListener,
 * when one is set.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * FrameLayout that passes every configuration change it receives on to its ConfigChangeListener.
 */
public class ConfigurationFrameLayout extends FrameLayout {

    private ConfigChangeListener configChangeListener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigChangeListener listener) {
        // A new listener replaces the previous one; null turns forwarding off.
        this.configChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The frame's own handling runs before the listener is called.
        super.onConfigurationChanged(newConfig);
        if (configChangeListener != null) {
            configChangeListener.onConfigurationChanged(newConfig);
        }
    }
}
