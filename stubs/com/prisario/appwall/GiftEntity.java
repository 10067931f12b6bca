// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall;

/** One promoted app (never produced by the stand-in). */
public class GiftEntity {
    private String title;
    private String description;
    private String details;
    private String icon;
    private String iconPath;
    private String iconUrl;
    private String linkUrl;
    private String packageName;
    private int position;
    private boolean installed;
    private int clickCount;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    public boolean isInstalled() {
        return installed;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }
}
