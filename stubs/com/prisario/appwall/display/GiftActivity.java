// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;

/** The app-wall page: with no gifts it is never opened. */
public class GiftActivity extends Activity {
    public static void open(Context context, int page) {
    }
}
