/*
 * Fixed values for "theme_two" with the 02 drawable set, a black dialog background and equal
 * checked and dialog text colours. Theme counts it as light and gives it the first overlay value;
 * its highlight is the accent, which it shares with ThemeOne.
 */
package app.theme;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeTwo extends Theme {
    @Override
    public int getSeekbarThumb() { return R.drawable.seekbar_thumb; }
    @Override
    public int getSeekbarThumbPressed() { return R.drawable.seekbar_thumb_2; }
    @Override
    public int getItemBackground() {
        return R.drawable.widget_equalizer_item_bg_02;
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
        // The desktop, widget and preview getters all return the same desktop_eq_bg_02 drawable.
        return R.drawable.desktop_eq_bg_02;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_02;
    }

    @Override
    public int[] getBarDrawables() {
        // This theme's own 02 "on" bar first, the shared "off" drawable second.
        return new int[]{R.drawable.desktop_bar_on_02, R.drawable.desktop_bar_off};
    }

    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        // Zero, matching ThemeThree and ThemeFour.
        return 0;
    }

    @Override
    public int getPanelBackground() {
        // A drawable id, where ThemeOne returns zero.
        return R.drawable.bg_02;
    }

    @Override
    public int getCheckedTextColor() {
        return -1;
    }

    @Override
    protected int[] getSpinnerBackgrounds() {
        // Three identical entries, the same drawable ThemeOne to ThemeFour use.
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
        // Track and progress return the same value here, unlike ThemeOne, ThemeThree and
        // ThemeFour.
        return -9408400;
    }

    @Override
    public int getSliderProgressColor() {
        return -9408400;
    }

    @Override
    public int getSliderGlowColor() {
        return 184549375;
    }

    @Override
    public int getAccentColor() {
        // Same accent as ThemeOne, returned again by Theme.getHighlightColor.
        return -11166209;
    }

    @Override
    public String getThemeName() {
        // Must match the literal in Theme.fromThemeName so this class is created and the name
        // lists apply to it.
        return "theme_two";
    }

    @Override
    public int[] getSwitchDrawables() {
        // The shared off drawable first, this theme's own 02 on drawable second.
        return new int[]{R.drawable.switch_off, R.drawable.switch_on_02};
    }

    @Override
    public int getVolumeTrackColor() {
        return 268435455;
    }

    @Override
    public int[] getVolumeDrawables() {
        // Normal drawable first, pressed second, both from the 02 set.
        return new int[]{R.drawable.volume_bg_normal_02, R.drawable.volume_bg_pressed_02};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_02;
    }
}
