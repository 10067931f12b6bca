/*
 * Subclass of ActivityPreset that redeclares three EventBus handlers, for effect changes, effect
 * list changes and play state, each forwarding unchanged to the parent. With no threadMode given,
 * each uses EventBus's default posting-thread delivery.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityPreset;

import com.zenlelor.library.model.event.EffectChangedEvent;

import com.zenlelor.library.model.event.EffectListChangedEvent;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;

public class ActivityPresetIpad extends ActivityPreset {
    @Override
    @Subscribe
    public void onEqualizerEffectChanged(EffectChangedEvent event) {
        super.onEqualizerEffectChanged(event);
    }

    @Override
    @Subscribe
    public void onEventEffectListChanged(EffectListChangedEvent event) {
        super.onEventEffectListChanged(event);
    }

    @Override
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }
}
