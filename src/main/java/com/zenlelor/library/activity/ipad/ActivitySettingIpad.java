/*
 * Subclass of ActivitySetting that subscribes to PlayStateEvent on the main thread and forwards it
 * to the parent handler.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivitySetting;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivitySettingIpad extends ActivitySetting {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }
}
