/*
 * Abstract palette of colours, drawable resource ids and a name for one visual theme. Subclasses
 * return fixed values, while the concrete methods here derive extra colours and light or dark
 * flags by comparing getThemeName with string literals. fromThemeName maps a stored name to a new
 * subclass instance, falling back to ThemeOne. A subclass whose getThemeName does not match these
 * literals exactly gets the default branch of every name check.
 */
package app.theme;

public abstract class Theme {
    public abstract int getAccentColor();

    public abstract int getBarColor();

    /**
     * ThemeOne to ThemeFour build a new array on each call of the array getters, so one caller's
     * changes do not reach another.
     */
    public abstract int[] getBarDrawables();

    public abstract int getBlackColor();

    public abstract int getCheckedTextColor();

    public abstract int getDesktopBackground();

    public abstract int getDialogBackground();

    public abstract int getDialogTextColor();

    public abstract int[] getGridImages();

    /**
     * Protected, so only subclasses and code in this package can call it.
     */
    protected abstract int[] getSpinnerBackgrounds();

    public abstract int getItemBackground();

    public abstract int getPanelBackground();

    public abstract int getPreviewBackground();

    public abstract int getSliderGlowColor();

    public abstract int getSliderProgressColor();

    public abstract int getSliderTrackColor();

    public abstract int getSmallTitleBackground();

    public abstract int getTitleBackground();

    public abstract int getUnselectedItemBackground();

    public abstract int getUnselectedTextColor();

    public abstract int[] getVolumeDrawables();

    public abstract int getVolumeTrackColor();

    public abstract int getWidgetBackground();

    public abstract String getThemeName();

    public abstract int getSeekbarThumb();

    public abstract int getSeekbarThumbPressed();

    public abstract int[] getSwitchDrawables();

    /**
     * One fixed colour for themes six, seven, thirteen and fourteen, another for seventeen,
     * otherwise the accent; e.g. ThemeFour falls through to getAccentColor.
     */
    public int getHighlightColor() {
        if ("theme_six".equals(getThemeName()) || "theme_seven".equals(getThemeName()) || "theme_thirteen".equals(getThemeName()) || "theme_fourteen".equals(getThemeName())) {
            return -16723999;
        }
        if ("theme_seventeen".equals(getThemeName())) {
            return -1129472;
        }
        return getAccentColor();
    }

    /**
     * Grey for controls drawn while disabled (the same 0xFF999999 HorizontalSeekBar2 uses).
     */
    public int getDisabledColor() {
        return 0xFF999999;
    }

    /**
     * The theme's bar colour, used for the status and navigation bars.
     */
    public int getPrimaryColor() {
        return getBarColor();
    }

    /**
     * Main text colour on the theme's backgrounds.
     */
    public int getTextColor() {
        return getCheckedTextColor();
    }

    /**
     * Faint fill for list items drawn on the theme's background.
     */
    public int getItemColor() {
        return getOverlayColor();
    }

    /**
     * Plain negation of isLightTheme, so any name missing from that list, including an unknown
     * one, counts as dark.
     */
    public boolean isDarkTheme() {
        return !isLightTheme();
    }

    /**
     * Only theme_twelve gets the first value; every other name, unknown ones included, gets the
     * second.
     */
    public int getSecondaryColor() {
        return getThemeName().equals("theme_twelve") ? -3355444 : -8026747;
    }

    /**
     * Seven names take the first overlay value and all others the second; e.g. theme_three takes
     * the first and theme_four the second.
     */
    public int getOverlayColor() {
        String themeName = getThemeName();
        if ("theme_one".equals(themeName) || "theme_two".equals(themeName) || "theme_three".equals(themeName) || "theme_seven".equals(themeName) || "theme_eleven".equals(themeName) || "theme_twelve".equals(themeName) || "theme_fourteen".equals(themeName)) {
            return 150994943;
        }
        return 436207616;
    }

    /**
     * True only for the six names listed; "theme_fives" is compared exactly as written, the same
     * literal fromThemeName checks.
     */
    public boolean isLightTheme() {
        if (!"theme_one".equals(getThemeName()) && !"theme_two".equals(getThemeName()) && !"theme_three".equals(getThemeName()) && !"theme_four".equals(getThemeName()) && !"theme_fives".equals(getThemeName()) && !"theme_six".equals(getThemeName())) {
            return false;
        }
        return true;
    }

    public boolean isSpecialTheme() {
        return "theme_nine".equals(getThemeName());
    }

    /**
     * Each call builds a new instance; a null or unknown name falls through to ThemeOne, since
     * equals called on a literal tolerates null.
     */
    public static Theme fromThemeName(String theme) {
        if ("theme_one".equals(theme)) {
            return new ThemeOne();
        }
        if ("theme_two".equals(theme)) {
            return new ThemeTwo();
        }
        if ("theme_three".equals(theme)) {
            return new ThemeThree();
        }
        if ("theme_four".equals(theme)) {
            return new ThemeFour();
        }
        if ("theme_fives".equals(theme)) {
            return new ThemeFives();
        }
        if ("theme_six".equals(theme)) {
            return new ThemeSix();
        }
        if ("theme_seven".equals(theme)) {
            return new ThemeSeven();
        }
        if ("theme_eight".equals(theme)) {
            return new ThemeEight();
        }
        if ("theme_nine".equals(theme)) {
            return new ThemeNine();
        }
        if ("theme_ten".equals(theme)) {
            return new ThemeTen();
        }
        if ("theme_eleven".equals(theme)) {
            return new ThemeEleven();
        }
        if ("theme_twelve".equals(theme)) {
            return new ThemeTwelve();
        }
        if ("theme_thirteen".equals(theme)) {
            return new ThemeThirteen();
        }
        if ("theme_fourteen".equals(theme)) {
            return new ThemeFourteen();
        }
        if ("theme_fifteen".equals(theme)) {
            return new ThemeFifteen();
        }
        if ("theme_sixteen".equals(theme)) {
            return new ThemeSixteen();
        }
        if ("theme_seventeen".equals(theme)) {
            return new ThemeSeventeen();
        }
        if ("theme_eighteen".equals(theme)) {
            return new ThemeEighteen();
        }
        return new ThemeOne();
    }
}
