/*
 * Subclass of ActivityEdgeLighting whose onThemeChange override carries @Subscribe so EventBus
 * registers it, then defers entirely to the parent.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityEdgeLighting;

import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.model.event.ThemeChangeEvent;

public class ActivityEdgeLightingIpad extends ActivityEdgeLighting {
    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
