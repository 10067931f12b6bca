// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.support;

import com.prisario.appwall.GiftEntity;

/** Badge flags of a gift: none. */
public class GiftFlags {
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        return new boolean[2];
    }

    public static boolean isBadgeVisible(GiftEntity gift) {
        return false;
    }
}
