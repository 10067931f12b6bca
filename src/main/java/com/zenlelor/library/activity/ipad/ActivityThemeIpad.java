/*
 * Subclass of ActivityTheme that re-registers play state and theme change handlers for main-thread
 * EventBus delivery. Both forward straight to the parent.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityTheme;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenlelor.library.model.event.ThemeChangeEvent;

public class ActivityThemeIpad extends ActivityTheme {
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
