// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Plain container for a medium-rectangle ad; a closed ad empties it. */
public class RectangleAdsContainer extends FrameLayout {
    public RectangleAdsContainer(Context context) {
        super(context);
    }

    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleAdClosed() {
        removeAllViews();
    }
}
