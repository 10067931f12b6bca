/*
 * Provides one fixed Theme by overriding the base class getters with drawable IDs from the
 * generated R class, signed int color literals and a string key. The methods keep no state: each
 * returns a constant, or a new array built on every call, so they can run in any order. The
 * desktop, widget and preview getters return the same numbered drawable. The slider track, glow
 * and volume track colors here differ from those in every other theme shown.
 */
package app.theme;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeSeven extends Theme {
    @Override
    public int getItemBackground() {
        return R.drawable.widget_equalizer_item_bg_07;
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
        return R.drawable.desktop_eq_bg_07;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_07;
    }

    @Override
    public int[] getBarDrawables() {
        // This builds a new two-element array on each call. The first element is numbered for this
        // theme and the second is the off drawable shared by every theme.
        return new int[]{R.drawable.desktop_bar_on_07, R.drawable.desktop_bar_off};
    }

    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        // This is non-zero while getPanelBackground returns 0, the same pairing as ThemeEight,
        // ThemeEleven, ThemeFives, ThemeNine and ThemeThirteen.
        return -30418;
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
        return R.drawable.dialog_bg_white;
    }

    @Override
    public int getDialogTextColor() {
        return -1006632960;
    }

    @Override
    public int getSliderTrackColor() {
        // Unlike most themes, which return 1308622847 here (ThemeNine being the other exception),
        // this track color, the glow color below and the volume track color are used by no other
        // theme shown.
        return -4911616;
    }

    @Override
    public int getSliderProgressColor() {
        return -13565181;
    }

    @Override
    public int getSliderGlowColor() {
        return 352321535;
    }

    @Override
    public int getAccentColor() {
        return -10223622;
    }

    @Override
    public String getThemeName() {
        // This key is unique among the theme classes shown.
        return "theme_seven";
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
        return new int[]{R.drawable.switch_off, R.drawable.switch_on_07};
    }

    @Override
    public int getVolumeTrackColor() {
        return 452984831;
    }

    @Override
    public int[] getVolumeDrawables() {
        return new int[]{R.drawable.volume_bg_normal_07, R.drawable.volume_bg_pressed_07};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_07;
    }
}
