package com.zenlelor.library.model.event;

/**
 * Posted after the play bar style was saved; style is the row index (0 default, 1 named).
 */
public class PlayBarStyleEvent {
    private final int style;

    /**
     * Index is kept as given; values other than 0 and 1 are not rejected.
     */
    public PlayBarStyleEvent(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
