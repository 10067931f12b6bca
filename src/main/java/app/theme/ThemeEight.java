/*
 * Supplies the Theme base class with one fixed look by overriding its getters with drawable IDs
 * from the generated R class, packed int colors and a name key. Every method returns either a
 * constant or a newly allocated array, so instances hold no state and the getters can be called in
 * any order. The desktop, widget and preview getters share one drawable, and the white dialog
 * background goes with the same dialog text color used by every other white-dialog theme shown.
 */
package app.theme;

import music.amplifier.volume.booster.equalizer.R;

public class ThemeEight extends Theme {
    @Override
    public int getItemBackground() {
        // Drawables numbered for this theme appear only here and in the shared background, bar,
        // switch and volume getters; the rest are shared with the other theme classes.
        return R.drawable.widget_equalizer_item_bg_08;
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
        return R.drawable.desktop_eq_bg_08;
    }

    @Override
    public int getSmallTitleBackground() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    @Override
    public int getWidgetBackground() {
        return R.drawable.desktop_eq_bg_08;
    }

    @Override
    public int[] getBarDrawables() {
        // A new array is built on each call, so a caller that writes into it cannot change later
        // results. Only the first entry is specific to this theme; the second is the same drawable
        // in every theme shown.
        return new int[]{R.drawable.desktop_bar_on_08, R.drawable.desktop_bar_off};
    }

    @Override
    public int[] getGridImages() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    @Override
    public int getBarColor() {
        // This is non-zero while getPanelBackground returns 0; the themes that return a panel
        // drawable instead return 0 from this getter.
        return -1792715;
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
        return 1308622847;
    }

    @Override
    public int getSliderProgressColor() {
        return -15722194;
    }

    @Override
    public int getSliderGlowColor() {
        return 335544320;
    }

    @Override
    public int getAccentColor() {
        return -7058169;
    }

    @Override
    public String getThemeName() {
        // Each theme class shown returns a different key.
        return "theme_eight";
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
        return new int[]{R.drawable.switch_off, R.drawable.switch_on_08};
    }

    @Override
    public int getVolumeTrackColor() {
        return 436207616;
    }

    @Override
    public int[] getVolumeDrawables() {
        return new int[]{R.drawable.volume_bg_normal_08, R.drawable.volume_bg_pressed_08};
    }

    @Override
    public int getPreviewBackground() {
        return R.drawable.desktop_eq_bg_08;
    }
}
