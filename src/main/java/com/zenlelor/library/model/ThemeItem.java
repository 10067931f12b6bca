package com.zenlelor.library.model;

/**
 * One entry of the theme picker: the theme's name (as Theme.fromThemeName reads it) and the
 * drawable of its thumbnail.
 */
public class ThemeItem {
    private final String name;
    private final int thumbResId;

    /**
     * Both values are kept as given; neither is checked, so a null name or 0 passes through.
     */
    public ThemeItem(String name, int thumbResId) {
        this.name = name;
        this.thumbResId = thumbResId;
    }

    public String getName() {
        return name;
    }

    public int getThumbResId() {
        return thumbResId;
    }
}
