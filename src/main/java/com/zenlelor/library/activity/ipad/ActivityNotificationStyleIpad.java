package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityNotificationStyle;

import event.PlayStateEvent;

import bus.Subscribe;

/**
 * Edge lighting on this screen is switched on and off with the playback state.
 */
public class ActivityNotificationStyleIpad extends ActivityNotificationStyle {
    @Override
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // The parent handler is not called, so only the edge lighting reacts here.
        setEdgeLightingEnabled(event.isPlaying());
    }
}
