/*
 * Gives the Theme base class a fixed set of drawable IDs, int colors and a name key through
 * getters that read no fields and return constants or newly built arrays, so no call order or
 * shared state is involved. This theme departs from the others shown in more places than any of
 * them. It uses the black title drawables, a spinner and an off-switch drawable numbered for
 * itself, and its own unselected text, checked text and slider track colors. Its dialog still
 * pairs the white background with the shared dark text color.
 */
package app.theme;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeNine extends Theme {
    @Override
    public int getItemBackground() {
        return R.drawable.widget_equalizer_item_bg_09;
    }

    @Override
    public int getBlackColor() {
        return -16777216;
    }

    @Override
    public int getTitleBackground() {
        // This is the only theme shown that returns the black title drawable, and
        // getSmallTitleBackground follows it with the black small variant.
        return R.drawable.widget_equalizer_title_black;
    }

    @Override
    public int getUnselectedItemBackground() {
        return R.drawable.widget_equalizer_item_bg_unselected;
    }

    @Override
    public int getUnselectedTextColor() {
        // Every other theme shown returns -1710619 here, and -1 from getCheckedTextColor.
        return -10066330;
    }

    @Override
    public int getDesktopBackground() {
        return R.drawable.desktop_eq_bg_09;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_black_small;
    }

    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_09;
    }

    @Override
    public int[] getBarDrawables() {
        return new int[]{R.drawable.desktop_bar_on_09, R.drawable.desktop_bar_off};
    }

    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        return -1380616;
    }

    @Override
    public int getPanelBackground() {
        return 0;
    }

    @Override
    public int getCheckedTextColor() {
        return -14994607;
    }

    @Override
    protected int[] getSpinnerBackgrounds() {
        // All three entries name the same drawable, which is numbered for this theme rather than
        // the shared one_spinner_effect_bg.
        return new int[]{R.drawable.one_spinner_effect_bg_09, R.drawable.one_spinner_effect_bg_09, R.drawable.one_spinner_effect_bg_09};
    }

    @Override
    public int getDialogBackground() {
        return R.drawable.dialog_bg_white;
    }

    @Override
    public int getDialogTextColor() {
        return -1006632960;
    }

    @Override
    public int getSliderTrackColor() {
        // Every other theme shown except ThemeSeven returns 1308622847 for the track color.
        return -13222576;
    }

    @Override
    public int getSliderProgressColor() {
        return -6183764;
    }

    @Override
    public int getSliderGlowColor() {
        return 335544320;
    }

    @Override
    public int getAccentColor() {
        return -41378;
    }

    @Override
    public String getThemeName() {
        return "theme_nine";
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
        // This is the only theme shown whose first (off) entry is also theme-specific; it is
        // returned in a new array on each call.
        return new int[]{R.drawable.switch_off_09, R.drawable.switch_on_09};
    }

    @Override
    public int getVolumeTrackColor() {
        return 436207616;
    }

    @Override
    public int[] getVolumeDrawables() {
        return new int[]{R.drawable.volume_bg_normal_09, R.drawable.volume_bg_pressed_09};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_09;
    }
}
