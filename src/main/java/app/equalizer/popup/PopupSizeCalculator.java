package app.equalizer.popup;

/**
 * Size limits of popups.
 */
public class PopupSizeCalculator {
    /** The value kept between min and max; when min is above max, max wins. */
    public static int clamp(int value, int min, int max) {
        // Example: clamp(5, 10, 8) gives 8.
        return Math.min(Math.max(value, min), max);
    }
}
