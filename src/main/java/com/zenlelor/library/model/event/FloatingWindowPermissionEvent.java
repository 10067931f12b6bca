package com.zenlelor.library.model.event;

/**
 * Posted when the permission to draw over other apps is granted or taken away.
 */
public class FloatingWindowPermissionEvent {
    private final boolean granted;

    /**
     * Not final: FloatingWindowStateEvent extends it and reuses this flag.
     */
    public FloatingWindowPermissionEvent(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
