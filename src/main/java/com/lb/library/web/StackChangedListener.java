package com.lb.library.web;

/**
 * Told when the web view's back/forward history changes.
 */
public interface StackChangedListener {
    /**
     * Both flags describe the history as it stands after the change.
     */
    void onStackChanged(boolean canGoBack, boolean canGoForward);
}
