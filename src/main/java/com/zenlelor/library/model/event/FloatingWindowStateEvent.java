package com.zenlelor.library.model.event;

/**
 * Posted by FloatingWindowChecker when the floating window becomes allowed or not. It is a
 * FloatingWindowPermissionEvent, so subscribers of that event receive it too.
 */
public class FloatingWindowStateEvent extends FloatingWindowPermissionEvent {

    /**
     * allowed is stored as the parent's granted flag and is read through isGranted.
     */
    public FloatingWindowStateEvent(boolean allowed) {
        super(allowed);
    }
}
