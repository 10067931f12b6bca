package com.lb.library.translucent;

import android.view.WindowInsets;

/**
 * Receives the full window insets a translucent layout gets, before any side is trimmed.
 */
public interface InsetsListener {
    /**
     * No side has been trimmed yet, so every system-bar size can be read here.
     */
    void onApplyInsets(WindowInsets insets);
}
