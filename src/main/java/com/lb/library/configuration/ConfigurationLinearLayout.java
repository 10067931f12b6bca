/*
 * Forwards configuration changes to outside code. LinearLayout first handles the change itself,
 * then the new Configuration goes to the one listener set through
 * setOnConfigurationChangeListener, if any.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * LinearLayout that passes every configuration change it receives on to its ConfigChangeListener.
 */
public class ConfigurationLinearLayout extends LinearLayout {

    private ConfigChangeListener configChangeListener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigChangeListener listener) {
        // Only one listener is held; setting another or null replaces it.
        this.configChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Super runs first, so the listener acts on an already updated layout.
        super.onConfigurationChanged(newConfig);
        if (configChangeListener != null) {
            configChangeListener.onConfigurationChanged(newConfig);
        }
    }
}
