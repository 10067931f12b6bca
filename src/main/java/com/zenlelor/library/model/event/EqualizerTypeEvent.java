package com.zenlelor.library.model.event;

/**
 * Posted when the equalizer type (band count) changes.
 */
public class EqualizerTypeEvent {
    private final int type;

    /**
     * Type is kept as given; it is not checked against the known band counts.
     */
    public EqualizerTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
