// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls.
package com.prisario.adv;

/** Told the size of an ads container whenever it changes (0 height = no ad shown). */
public interface OnViewSizeChangeListener {
    void onViewSizeChanged(int width, int height);
}
