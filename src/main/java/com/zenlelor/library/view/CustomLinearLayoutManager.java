/*
 * A linear layout manager that answers the horizontal-scroll question from its own flag, set to
 * true in its constructor, instead of from its orientation.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean canScroll;

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        canScroll = true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll;
    }
}
