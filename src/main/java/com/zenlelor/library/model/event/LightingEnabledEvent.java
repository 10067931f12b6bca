package com.zenlelor.library.model.event;

/**
 * Posted when edge lighting is switched on or off.
 */
public class LightingEnabledEvent {
    private final boolean enabled;

    /**
     * The value is the new state as given, not a request to toggle.
     */
    public LightingEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
