// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall;

/** A gift query (one class for the GiftQuery/GiftRequest names): by "not installed only" or by a placement name. */
public class GiftRequest {
    private final boolean uninstalledOnly;
    private final String placement;

    public GiftRequest(boolean uninstalledOnly) {
        this.uninstalledOnly = uninstalledOnly;
        this.placement = null;
    }

    public GiftRequest(String placement) {
        this.uninstalledOnly = true;
        this.placement = placement;
    }

}
