// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.model.switcher;

/** Layout and default texts/icon of an animated gift tile. */
public class AnimParams {
    private final int layoutId;
    private final int defaultIcon;
    private final String defaultTitle;
    private final String defaultDetails;

    public AnimParams(int layoutId, int defaultIcon, String defaultTitle, String defaultDetails) {
        this.layoutId = layoutId;
        this.defaultIcon = defaultIcon;
        this.defaultTitle = defaultTitle;
        this.defaultDetails = defaultDetails;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getDefaultDetails() {
        return defaultDetails;
    }
}
