package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivitySetting;

import event.PlayStateEvent;

import bus.Subscribe;

/**
 * Overrides only to carry the subscription annotation; the play-state handling is the parent's.
 */
public class ActivitySettingIpad extends ActivitySetting {

    @Override
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }
}
