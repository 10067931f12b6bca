/*
 * A LinearLayoutManager whose smoothScrollToTop first jumps instantly and then runs a
 * LinearSmoothScroller with a constant step time toward position 0.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinearLayoutManager extends LinearLayoutManager {
    // Smooth scroller whose scroll always lasts one second
    private static class SlowSmoothScroller extends LinearSmoothScroller {
        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // dx is ignored, so every step the scroller times takes 1000 ms, however far it goes.
            return 1000;
        }
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Jumps to the last item, then animates back to the first one
    public void smoothScrollToTop(RecyclerView recyclerView) {
        scrollToPositionWithOffset(getItemCount() - 1, 0);
        // Posting defers the smooth scroll until after the jump's pending layout has run, so the
        // animation starts from the end of the list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.SmoothScroller smoothScroller = new SlowSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(0);
                startSmoothScroll(smoothScroller);
            }
        });
    }
}
