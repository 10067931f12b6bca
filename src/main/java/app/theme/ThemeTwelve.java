/*
 * Overrides each Theme base class getter to return a fixed drawable ID from the generated R class,
 * an int color or a name key. No fields exist, and the array getters build a new array per call,
 * so repeated calls yield equal results in any order. This theme joins ThemeSix and ThemeTen in
 * returning 0 for the bar color and a numbered panel drawable. Its desktop, widget and preview
 * backgrounds are one drawable, and its dialog is the black background with -1 text.
 */
package app.theme;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeTwelve extends Theme {
    @Override
    public int getItemBackground() {
        return R.drawable.widget_equalizer_item_bg_12;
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
        return R.drawable.desktop_eq_bg_12;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_12;
    }

    @Override
    public int[] getBarDrawables() {
        // This returns a new array each call, with this theme's bar drawable first and the shared
        // off drawable second.
        return new int[]{R.drawable.desktop_bar_on_12, R.drawable.desktop_bar_off};
    }

    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        // This returns 0, while getPanelBackground supplies a drawable, the same split as ThemeSix
        // and ThemeTen.
        return 0;
    }

    @Override
    public int getPanelBackground() {
        // This panel drawable is numbered for this theme; most other themes shown return 0 here.
        return R.drawable.bg_12;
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
        return -14539994;
    }

    @Override
    public int getSliderGlowColor() {
        return 184549375;
    }

    @Override
    public int getAccentColor() {
        return -9896017;
    }

    @Override
    public String getThemeName() {
        // No other theme shown returns this key.
        return "theme_twelve";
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
        return new int[]{R.drawable.switch_off, R.drawable.switch_on_12};
    }

    @Override
    public int getVolumeTrackColor() {
        return 268435455;
    }

    @Override
    public int[] getVolumeDrawables() {
        return new int[]{R.drawable.volume_bg_normal_12, R.drawable.volume_bg_pressed_12};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_12;
    }
}
