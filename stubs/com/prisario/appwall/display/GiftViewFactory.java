// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.display;

import android.content.Context;
import android.view.View;

import com.prisario.appwall.GiftEntity;

public class GiftViewFactory {
    /** A gift view: the stand-in has no gift art, so it is an empty view. */
    public static GiftView create(final Context context, GiftEntity gift) {
        return new GiftView() {
            @Override
            public View createView(int orientation) {
                return new View(context);
            }
        };
    }
}
