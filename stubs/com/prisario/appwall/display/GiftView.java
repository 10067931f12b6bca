// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.display;

import android.view.View;

/** Builds the view of one gift for an orientation. */
public interface GiftView {
    View createView(int orientation);
}
