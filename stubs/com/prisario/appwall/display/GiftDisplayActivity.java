// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.display;

import android.app.Activity;

import ads.AdStateListener;

import com.prisario.appwall.GiftEntity;

/** Full-screen gift page shown in place of an interstitial: there is no gift to show, so it reports closed at once. */
public class GiftDisplayActivity extends Activity {
    public static void show(Activity activity, GiftEntity gift, AdStateListener listener) {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
