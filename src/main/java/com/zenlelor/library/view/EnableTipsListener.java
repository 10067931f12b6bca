package com.zenlelor.library.view;

/**
 * Told when the user touches a control that is disabled because the equalizer is off, so the
 * caller can show the "turn the equalizer on" tip.
 */
public interface EnableTipsListener {
    /**
     * Takes no arguments: the same tip is shown whichever disabled control was touched.
     */
    void onShowEnableTips();
}
