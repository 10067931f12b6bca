/*
 * Supplies one fixed look for the equalizer screens and widgets by overriding Theme's getters with
 * drawable resource IDs, Android ARGB color ints and a name string. No method reads or writes
 * state, so the values never change between calls and call order does not matter. The item,
 * desktop, bar, switch and volume drawables ending in 15, plus the colors, are what set it apart
 * from the sibling themes.
 */
package app.theme;

import android.graphics.Color;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeFifteen extends Theme {

    @Override
    public int getItemBackground() {
        return R.drawable.widget_equalizer_item_bg_15;
    }

    @Override
    public int getBlackColor() {
        return Color.BLACK;
    }

    @Override
    public int getTitleBackground() {
        return R.drawable.widget_equalizer_title_white;
    }

    @Override
    public int getUnselectedItemBackground() {
        return R.drawable.widget_equalizer_item_bg_unselected;
    }

    @Override
    public int getUnselectedTextColor() {
        return 0xffe5e5e5;
    }

    @Override
    public int getDesktopBackground() {
        return R.drawable.desktop_eq_bg_15;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    /**
     * The widget, desktop and preview getters all return desktop_eq_bg_15, so changing one alone
     * splits the theme.
     */
    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_15;
    }

    @Override
    public int[] getBarDrawables() {
        return new int[]{R.drawable.desktop_bar_on_15, R.drawable.desktop_bar_off};
    }

    /**
     * Five grid images, the same list in every sibling theme; a new array is built on each call,
     * so writes by a caller do not persist.
     */
    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01,
                R.drawable.desktop_4and1_img02,
                R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04,
                R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        return 0xff28a7fc;
    }

    @Override
    public int getPanelBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getCheckedTextColor() {
        return Color.WHITE;
    }

    @Override
    protected int[] getSpinnerBackgrounds() {
        return new int[]{R.drawable.one_spinner_effect_bg, R.drawable.one_spinner_effect_bg,
                R.drawable.one_spinner_effect_bg};
    }

    @Override
    public int getDialogBackground() {
        return R.drawable.dialog_bg_white;
    }

    /**
     * Alpha 0xc4 (196 of 255) gives black at about 77% opacity, paired with the white dialog
     * drawable above.
     */
    @Override
    public int getDialogTextColor() {
        return 0xc4000000;
    }

    /**
     * Alpha 0x4d is 77 of 255, so this white track is about 30% opaque.
     */
    @Override
    public int getSliderTrackColor() {
        return 0x4dffffff;
    }

    @Override
    public int getSliderProgressColor() {
        return 0xff082647;
    }

    @Override
    public int getSliderGlowColor() {
        return 0x0affffff;
    }

    @Override
    public int getAccentColor() {
        return 0xffc4df08;
    }

    @Override
    public String getThemeName() {
        return "theme_fifteen";
    }

    @Override
    public int getSeekbarThumb() {
        return R.drawable.seekbar_thumb;

    }

    @Override
    public int getSeekbarThumbPressed() {
        return R.drawable.seekbar_thumb_2;
    }

    @Override
    public int[] getSwitchDrawables() {
        return new int[]{R.drawable.switch_off, R.drawable.switch_on_15};
    }

    /**
     * Alpha 0x0f is 15 of 255, leaving white at about 6% opacity.
     */
    @Override
    public int getVolumeTrackColor() {
        return 0x0fffffff;
    }

    /**
     * Index 0 holds the normal drawable and index 1 the pressed one, the same order every sibling
     * theme uses.
     */
    @Override
    public int[] getVolumeDrawables() {
        return new int[]{R.drawable.volume_bg_normal_15, R.drawable.volume_bg_pressed_15};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_15;
    }
}
