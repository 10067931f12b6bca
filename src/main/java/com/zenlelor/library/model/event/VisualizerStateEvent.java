/*
 * An immutable event with one flag that is fixed at construction; the factories of and create each
 * return a new instance.
 */
package com.zenlelor.library.model.event;

/**
 * Posted when the visualizer is switched on or off.
 */
public class VisualizerStateEvent {
    private final boolean enabled;

    public VisualizerStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static VisualizerStateEvent of(boolean enabled) {
        return new VisualizerStateEvent(enabled);
    }

    public static VisualizerStateEvent create(boolean enabled) {
        return new VisualizerStateEvent(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * isEnable and isShowVisualizer return the same flag as isEnabled.
     */
    public boolean isEnable() {
        return enabled;
    }

    public boolean isShowVisualizer() {
        return enabled;
    }
}
