/*
 * Turns hex colour text into a packed ARGB int: it strips a leading '#', lets the digit count pick
 * how the rest is split into alpha, red, green and blue pieces, parses each piece base 16, and
 * packs them with Color.argb.
 */
package app.util;

import android.graphics.Color;

public class ColorParser {

    /**
     * Only the static parseColor is offered, so the private constructor stops instances from being
     * made.
     */
    private ColorParser() {
    }

    /**
     * Parses hex colour text with an optional '#': up to 2 digits = blue, 3 = RGB (each digit
     * doubled), 4 = RRBB, 5 = RGGBB, 6 = RRGGBB (opaque), 7 = ARRGGBB, 8 = AARRGGBB; empty text is
     * black.
     */
    public static int parseColor(String text) {
        // text must not be null, since startsWith is called on it; any non-hex character makes
        // Integer.parseInt throw NumberFormatException.
        String s = text.startsWith("#") ? text.substring(1) : text;
        // Alpha stays 255, opaque, for every length below seven.
        int alpha = 255;
        int red;
        int green;
        int blue;
        int length = s.length();
        if (length == 0) {
            red = 0;
            green = 0;
            blue = 0;
        } else if (length <= 2) {
            red = 0;
            green = 0;
            blue = Integer.parseInt(s, 16);
        } else if (length == 3) {
            // Shorthand: each digit is doubled, so F becomes FF (0x11 times the digit).
            red = Integer.parseInt(s.substring(0, 1), 16) * 0x11;
            green = Integer.parseInt(s.substring(1, 2), 16) * 0x11;
            blue = Integer.parseInt(s.substring(2, 3), 16) * 0x11;
        } else if (length == 4) {
            red = Integer.parseInt(s.substring(0, 2), 16);
            // Green copies red here, so "2080" gives red 0x20, green 0x20 and blue 0x80.
            green = red;
            blue = Integer.parseInt(s.substring(2, 4), 16);
        } else if (length == 5) {
            // Red comes from one digit that is not doubled, so "A1234" gives red 0x0A, green 0x12
            // and blue 0x34.
            red = Integer.parseInt(s.substring(0, 1), 16);
            green = Integer.parseInt(s.substring(1, 3), 16);
            blue = Integer.parseInt(s.substring(3, 5), 16);
        } else if (length == 6) {
            red = Integer.parseInt(s.substring(0, 2), 16);
            green = Integer.parseInt(s.substring(2, 4), 16);
            blue = Integer.parseInt(s.substring(4, 6), 16);
        } else if (length == 7) {
            // The single alpha digit is not doubled either: "F" gives alpha 15, not 255.
            alpha = Integer.parseInt(s.substring(0, 1), 16);
            red = Integer.parseInt(s.substring(1, 3), 16);
            green = Integer.parseInt(s.substring(3, 5), 16);
            blue = Integer.parseInt(s.substring(5, 7), 16);
        } else {
            alpha = Integer.parseInt(s.substring(0, 2), 16);
            red = Integer.parseInt(s.substring(2, 4), 16);
            green = Integer.parseInt(s.substring(4, 6), 16);
            blue = Integer.parseInt(s.substring(6, 8), 16);
        }
        return Color.argb(alpha, red, green, blue);
    }
}
