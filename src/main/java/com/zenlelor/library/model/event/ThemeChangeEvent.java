package com.zenlelor.library.model.event;

import app.theme.Theme;

/**
 * Posted by ThemeManager after the theme was switched; carries the new theme.
 */
public class ThemeChangeEvent {
    private final Theme theme;

    /**
     * Holds the new theme as given; it is not checked for null.
     */
    public ThemeChangeEvent(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }
}
