/*
 * Fills in the Theme base class with a constant palette: drawable IDs from the generated R class,
 * int colors and the name key returned by getThemeName. Nothing is stored, so each getter returns
 * the same value on every call, and the array getters allocate a new array each time. The desktop,
 * widget and preview getters all return one drawable numbered for this theme, and the dialog pairs
 * the black background with the text color used by the other black-dialog themes.
 */
package app.theme;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeFives extends Theme {
    @Override
    public int getItemBackground() {
        return R.drawable.widget_equalizer_item_bg_05;
    }

    @Override
    public int getBlackColor() {
        return -16777216;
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
        return -1710619;
    }

    @Override
    public int getDesktopBackground() {
        // This is the same drawable returned by getWidgetBackground and getPreviewBackground, so
        // all three have to be changed together to keep them matching.
        return R.drawable.desktop_eq_bg_05;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_05;
    }

    @Override
    public int[] getBarDrawables() {
        // A fresh array is returned each call; entry zero is this theme's bar drawable and entry
        // one is the off drawable shared by all themes shown.
        return new int[]{R.drawable.desktop_bar_on_05, R.drawable.desktop_bar_off};
    }

    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        // This is non-zero alongside a 0 from getPanelBackground, the opposite of the pairing in
        // ThemeSix, ThemeTen and ThemeTwelve.
        return -12696754;
    }

    @Override
    public int getPanelBackground() {
        return 0;
    }

    @Override
    public int getCheckedTextColor() {
        return -1;
    }

    @Override
    protected int[] getSpinnerBackgrounds() {
        return new int[]{R.drawable.one_spinner_effect_bg, R.drawable.one_spinner_effect_bg, R.drawable.one_spinner_effect_bg};
    }

    @Override
    public int getDialogBackground() {
        return R.drawable.dialog_bg_black;
    }

    @Override
    public int getDialogTextColor() {
        return -1;
    }

    @Override
    public int getSliderTrackColor() {
        return 1308622847;
    }

    @Override
    public int getSliderProgressColor() {
        return -15328214;
    }

    @Override
    public int getSliderGlowColor() {
        return 184549375;
    }

    @Override
    public int getAccentColor() {
        return -27863;
    }

    @Override
    public String getThemeName() {
        // This key differs from every other theme's key shown here.
        return "theme_fives";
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
        return new int[]{R.drawable.switch_off, R.drawable.switch_on_05};
    }

    @Override
    public int getVolumeTrackColor() {
        return 268435455;
    }

    @Override
    public int[] getVolumeDrawables() {
        return new int[]{R.drawable.volume_bg_normal_05, R.drawable.volume_bg_pressed_05};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_05;
    }
}
