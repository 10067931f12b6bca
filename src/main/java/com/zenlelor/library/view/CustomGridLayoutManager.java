/*
 * A grid layout manager whose horizontal scrolling can be switched on or off at runtime through a
 * flag that starts as true.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean canScroll = true;

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Returns the flag regardless of orientation, so a vertical grid reports horizontal
        // scrolling while the flag is true.
        return canScroll;
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }
}
