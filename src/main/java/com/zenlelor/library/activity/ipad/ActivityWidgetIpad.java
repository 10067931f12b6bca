/*
 * Subclass of ActivityWidget whose onThemeChange override carries @Subscribe and forwards each
 * event to the parent.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityWidget;

import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.model.event.ThemeChangeEvent;

public class ActivityWidgetIpad extends ActivityWidget {
    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
