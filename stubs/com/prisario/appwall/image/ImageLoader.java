// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.image;

import android.widget.ImageView;

/** Gift icon loader: no network, so only a given default picture is shown. */
public class ImageLoader {
    public static void load(ImageView imageView, String url, int defaultRes) {
        if (imageView != null && defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
    }

    public static void load(ImageView imageView, String url) {
    }

    public static void loadIcon(ImageView imageView, String path) {
    }

    public static void display(ImageView imageView, String url) {
    }
}
