// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;

/** The drawer's gift entry: with no gifts there is no animation to reset. */
public class AppWallSidebarAnimLayout extends AppWallAnimLayout {
    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
    }
}
