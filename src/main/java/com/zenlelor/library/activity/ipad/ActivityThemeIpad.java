package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityTheme;

import event.PlayStateEvent;

import bus.Subscribe;

import theme.ThemeChangeEvent;

/**
 * Both overrides just delegate, declaring the subscriptions on this subclass.
 */
public class ActivityThemeIpad extends ActivityTheme {
    @Override
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
