package com.zenlelor.library.model.event;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

/**
 * Posted when the list of effects (presets) was changed; carries the whole list.
 */
public class EffectListChangedEvent {
    private final List<Effect> effects;

    /**
     * Keeps the caller's list itself, so later changes to that list show through.
     */
    public EffectListChangedEvent(List<Effect> effects) {
        this.effects = effects;
    }

    public List<Effect> getEffects() {
        return effects;
    }
}
