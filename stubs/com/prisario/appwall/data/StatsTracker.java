// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.data;

import android.content.Context;

/** Gift view/click statistics: nothing is recorded. */
public class StatsTracker {
    public static void trackView(Context context, int type, int position) {
    }

    public static void trackClick(Context context, String title, int position) {
    }
}
