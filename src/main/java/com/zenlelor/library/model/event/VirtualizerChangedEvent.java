/*
 * An immutable event holding one float; the constructor and both factories set it once, and
 * getValue returns it unchanged.
 */
package com.zenlelor.library.model.event;

/**
 * Posted when the virtualizer strength changes; value is 0 to 1.
 */
public class VirtualizerChangedEvent {
    private final float value;

    public VirtualizerChangedEvent(float value) {
        this.value = value;
    }

    /**
     * Each call builds a new event, and create does the same.
     */
    public static VirtualizerChangedEvent of(float value) {
        return new VirtualizerChangedEvent(value);
    }

    public static VirtualizerChangedEvent create(float value) {
        return new VirtualizerChangedEvent(value);
    }

    public float getValue() {
        return value;
    }
}
