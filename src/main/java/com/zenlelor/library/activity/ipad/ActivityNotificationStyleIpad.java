/*
 * Subclass of ActivityNotificationStyle that handles PlayStateEvent on the main thread through
 * EventBus.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityNotificationStyle;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityNotificationStyleIpad extends ActivityNotificationStyle {
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        // super is not called; edge lighting is switched on exactly while playback is reported as
        // playing.
        setEdgeLightingEnabled(event.isPlaying());
    }
}
