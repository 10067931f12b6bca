package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityWidget;

import bus.Subscribe;

import theme.ThemeChangeEvent;

/**
 * Overrides only to carry the subscription annotation for theme changes.
 */
public class ActivityWidgetIpad extends ActivityWidget {
    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
