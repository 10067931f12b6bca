package com.lb.library.web;

import android.webkit.WebView;

/**
 * Told when the page is long-pressed; returns true when it handled the press.
 */
public interface WebLongClickListener {
    /**
     * Returning false leaves the press to other handling.
     */
    boolean onWebLongClick(WebView.HitTestResult result);
}
