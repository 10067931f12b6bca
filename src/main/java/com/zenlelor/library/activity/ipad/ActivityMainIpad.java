package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityMain;

import event.PlayStateEvent;

import bus.Subscribe;

import theme.ThemeChangeEvent;

/**
 * Edge lighting here follows playback: enabled while playing, disabled otherwise.
 */
public class ActivityMainIpad extends ActivityMain {
    @Override
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Replaces the parent's play-state handling rather than calling it.
        setEdgeLightingEnabled(event.isPlaying());
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
