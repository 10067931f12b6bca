/*
 * Subclass of ActivityMain that re-registers both event handlers with EventBus for main-thread
 * delivery.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityMain;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenlelor.library.model.event.ThemeChangeEvent;

public class ActivityMainIpad extends ActivityMain {
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        // Unlike the theme handler, this does not call super; it maps the playing flag straight
        // onto edge lighting.
        setEdgeLightingEnabled(event.isPlaying());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
