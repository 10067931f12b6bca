package com.zenlelor.library.model.event;

import com.prisario.equalizer.entity.Effect;

/**
 * Posted when the current equalizer effect changes: infoChanged when another effect (name/icon)
 * was chosen, valueChanged when its band values changed; source tells who made the change.
 */
public class EffectChangedEvent {
    private final Effect effect;
    private final boolean infoChanged;
    private final boolean valueChanged;
    private final int source;

    /**
     * infoChanged and valueChanged are independent: both may be set, or neither. All values are
     * kept as given; effect is not checked for null.
     */
    public EffectChangedEvent(Effect effect, boolean infoChanged, boolean valueChanged, int source) {
        this.effect = effect;
        this.infoChanged = infoChanged;
        this.valueChanged = valueChanged;
        this.source = source;
    }

    /**
     * Same as the constructor.
     */
    public static EffectChangedEvent create(Effect effect, boolean infoChanged, boolean valueChanged, int source) {
        return new EffectChangedEvent(effect, infoChanged, valueChanged, source);
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isInfoChanged() {
        return infoChanged;
    }

    public boolean isValueChanged() {
        return valueChanged;
    }

    public int getSource() {
        return source;
    }
}
