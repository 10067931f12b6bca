package com.zenlelor.library.model.event;

/**
 * Posted when the bass boost strength changes; value is 0 to 1.
 */
public class BassChangedEvent {
    private final float value;

    public BassChangedEvent(float value) {
        this.value = value;
    }

    /**
     * of and create are interchangeable; both build a new event and do not check the range.
     */
    public static BassChangedEvent of(float value) {
        return new BassChangedEvent(value);
    }

    public static BassChangedEvent create(float value) {
        return new BassChangedEvent(value);
    }

    public float getValue() {
        return value;
    }
}
