/*
 * Styles Android view trees from one shared theme. Callers pass a root view to applyTheme,
 * applyThemeWithCallback or applyThemeToView, which walk the tree depth first and hand each tagged
 * view to applyThemeAttribute. There, a chain of string comparisons on the tag picks colors, tint
 * lists or drawables from the Theme passed in, and any tag it does not know goes to an optional
 * ThemeViewApplier. A tag of "ignore" stops the walk for that view and all its descendants. The
 * singleton loads the saved theme name from AppSettings on first use, and setThemeName replaces
 * the theme, saves the name and posts a ThemeChangeEvent. Dialog helpers choose resources and
 * colors through isDarkTheme.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.zenlelor.library.activity.edge.RunModeItemView;
import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.PlayStateView;
import com.zenlelor.library.view.SeekBar;
import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DrawableLoader;
import org.greenrobot.eventbus.EventBus;
import com.zenlelor.library.model.event.ThemeChangeEvent;
import app.util.ColorUtil;
import app.util.DensityUtil;
import app.util.DeviceUtils;
import app.util.DrawableFactory;
import app.util.ViewUtils;
import app.util2.AppSettings;
import app.util.ScreenUtil;

/**
 * Used as a process-wide singleton. Views keep only the values set during the last walk, so after
 * a theme change they look the same until a walk runs on them again.
 */
public class ThemeManager {
    /**
     * Extension point for tags that applyThemeAttribute does not recognise: it receives the same
     * theme, the raw tag object and the view, and it is called once per such view during a walk.
     */
    public interface ThemeViewApplier {
        void apply(Theme theme, Object tag, View view);
    }

    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static ThemeManager instance;

    /**
     * The active theme, read by getTheme and every dialog helper. It is replaced only in
     * setThemeName.
     */
    private Theme theme;
    /**
     * Written by updateNightMode from the current Configuration.
     */
    private boolean nightMode;

    private ThemeManager() {
        // The theme comes from the name saved in AppSettings, so the choice made through
        // setThemeName survives a restart.
        theme = Theme.fromThemeName(AppSettings.getInstance().getThemeType());
    }

    /**
     * Sets one color on a subtree: text views get it as their text color, image views as a color
     * filter, and view groups pass it on to each child.
     */
    private void applyTextOrTintRecursively(View v, int color) {
        // An "ignore" tag stops the recursion here, so a whole subtree can keep its own colors.
        if ("ignore".equals(v.getTag())) return;

        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        } else if (v instanceof Button) {
            ((Button) v).setTextColor(color);
        } else if (v instanceof ImageView) {
            // The image view at index 0 of its parent keeps its original colors and every later
            // image sibling is filtered. The cast assumes the image view's parent is a ViewGroup.
            View firstParentChild = ((ViewGroup) v.getParent()).getChildAt(0);
            if (!v.equals(firstParentChild))
                ((ImageView) v).setColorFilter(color);
        } else if (v instanceof EditText) {
            ((EditText) v).setTextColor(color);
        } else if (v instanceof ViewGroup) {
            // Only view groups reach this point, so leaves that match none of the branches above
            // are left unchanged.
            ViewGroup vg = (ViewGroup) v;
            for (int j = 0; j < vg.getChildCount(); j++) {
                View child = vg.getChildAt(j);
                applyTextOrTintRecursively(child, color);
            }
        }
    }

    // Styles a single view according to its tag; unknown tags go to the applier.
    private void applyThemeAttribute(View view, Theme theme, ThemeViewApplier applier, Object tag) {
        // When the theme has no panel background resource (id 0), the plain bar color is used;
        // otherwise the resource is set and replaces any color.
        if ("activityBackground".equals(tag)) {
            if (theme.getPanelBackground() == 0) {
                view.setBackgroundColor(theme.getBarColor());
            } else {
                view.setBackgroundResource(theme.getPanelBackground());
            }
        } else if ("edgeBackground".equals(tag)) {
            // Same rule as "activityBackground": panel resource if non-zero, else the bar color.
            if (theme.getPanelBackground() == 0)
                view.setBackgroundColor(theme.getBarColor());
            else
                view.setBackgroundResource(theme.getPanelBackground());
        } else if ("toolbar".equals(tag)) {
            // Toolbar children are tinted with the checked text color. Tagged children inside are
            // dispatched back through this method and untagged ones are tinted directly.
            applyColorFilterToChildren((ViewGroup) view, theme, theme.getCheckedTextColor());
        } else if ("equalizerText".equals(tag)) {
            if (view instanceof ImageView) {
                // Two-color state list built by ColorUtil from the checked text color and the
                // secondary color. The image branch applies it as an image tint, the text branch
                // as a text color.
                ColorStateList colorStateList = ColorUtil.createColorStateList(theme.getCheckedTextColor(), theme.getSecondaryColor());
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            } else if (view instanceof TextView) {
                ColorStateList colorStateList = ColorUtil.createColorStateList(theme.getCheckedTextColor(), theme.getSecondaryColor());
                ((TextView) view).setTextColor(colorStateList);
            }
        } else if ("equalizerTextExtra".equals(tag)) {
            // The checked color depends only on isSpecialTheme: black at alpha 0x8a (138 of 255)
            // for special themes, white at alpha 0xb3 (179) otherwise. The normal color is an
            // opaque mid gray.
            int checkedColor = theme.isSpecialTheme() ? 0x8a000000 : 0xb3ffffff;
            int normalColor = 0xff808080;
            if (view instanceof ImageView) {
                ColorStateList colorStateList = ColorUtil.createColorStateList(checkedColor, normalColor);
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            } else if (view instanceof TextView) {
                ColorStateList colorStateList = ColorUtil.createColorStateList(checkedColor, normalColor);
                ((TextView) view).setTextColor(colorStateList);
            }
        } else if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The drawable is assembled by ColorUtil from the theme's switch drawables and
                // replaces the image content, not the background.
                Drawable drawable = ColorUtil.createThemeDrawable(view.getContext(), theme.getSwitchDrawables());
                ((ImageView) view).setImageDrawable(drawable);
            }
        } else if ("circularSeekBar".equals(tag)) {
            if (view instanceof CircularSeekBar) {
                CircularSeekBar circularSeekBar = (CircularSeekBar) view;
                // The track behind the progress uses the slider progress color and the filled arc
                // uses the accent color.
                circularSeekBar.setProgressBackgroundColor(theme.getSliderProgressColor());
                circularSeekBar.setProgressColor(theme.getAccentColor());
            }
        } else if ("equalizerSeekBar".equals(tag)) {
            // This SeekBar is the library view with setColorTheme, not the framework class, so the
            // instanceof test only matches that type.
            if (view instanceof SeekBar) {
                ((SeekBar) view).setColorTheme(theme);
            }
        } else if ("selectBox".equals(tag)) {
            if (view instanceof AppCompatCheckBox) {
                // Check box tint from three inputs: checked text color, accent and white at alpha
                // 0x4d (77, about 30%). How they map to states is decided by
                // ColorUtil.createCheckColorStateList.
                int textColor = theme.getCheckedTextColor();
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                int textColorSelect = theme.getAccentColor();
                int textColorNormal = 0x4dffffff;
                CompoundButtonCompat.setButtonTintList(checkBox, ColorUtil.createCheckColorStateList(textColor, textColorSelect, textColorNormal));
            }
            else if (view instanceof SwitchCompat) {
                // Switches are tinted with the accent for the checked state and light gray
                // 0xffd4d4d4 otherwise, see tintSwitch.
                tintSwitch((SwitchCompat) view, theme.getAccentColor(), 0xffd4d4d4);
            }
        } else if ("volumeItem".equals(tag)) {
            // The background is built from the theme's volume drawable set and replaces any
            // existing background.
            Drawable drawable = ColorUtil.createThemeDrawable(view.getContext(), theme.getVolumeDrawables());
            ViewUtils.setBackground(view, drawable);
        } else if ("tabLayout".equals(tag)) {
            int textColor = theme.getCheckedTextColor();
            TabLayout tabLayout = ((TabLayout) view);
            // Unselected tabs keep the RGB of the checked text color with alpha fixed at 0xb3. For
            // example, 0xffffffff gives 0xb3ffffff, while selected tabs stay fully opaque.
            int textColorNormal = Color.argb(0xb3, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            tabLayout.setTabTextColors(textColorNormal, textColor);
            tabLayout.setSelectedTabIndicatorColor(theme.getAccentColor());
        } else if ("divider".equals(tag)) {
            // Plain dividers take the volume track color, and settings dividers take the slider
            // glow color.
            view.setBackgroundColor(theme.getVolumeTrackColor());
        } else if ("settingDivider".equals(tag)) {
            view.setBackgroundColor(theme.getSliderGlowColor());
        } else if ("spinnerBackground".equals(tag)) {
            // The spinner background comes from the theme's spinner background set through
            // ColorUtil.
            Context context = view.getContext();
            Drawable drawable = ColorUtil.createSpinnerDrawable(context, theme.getSpinnerBackgrounds());
            ViewUtils.setBackground(view, drawable);
        } else if ("spinnerText".equals(tag)) {
            if (view instanceof TextView) {
                // Spinner text and icons use the same fixed pair, white and mid gray, whatever the
                // theme. Other view types get the pair as a state background.
                ColorStateList colorStateList = ColorUtil.createColorStateList(0xffffffff, 0xff808080);
                ((TextView) view).setTextColor(colorStateList);
            } else if (view instanceof ImageView) {
                ColorStateList colorStateList = ColorUtil.createColorStateList(0xffffffff, 0xff808080);
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            } else {
                // The state drawable shows mid gray while pressed and white while enabled.
                Drawable drawable = createStateColorDrawable(0xffffffff, 0xff808080);
                ViewUtils.setBackground(view, drawable);
            }
        } else if ("equalizerIcon".equals(tag)) {
            if (view instanceof ImageView) {
                // Icon tint from white, the accent and mid gray, combined by ColorUtil into a
                // three-color state list.
                ColorStateList colorStateList = ColorUtil.createIconColorStateList(0xffffffff, theme.getAccentColor(), 0xff808080);
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
                if (!ScreenUtil.isLargeScreen(view.getContext()) || ScreenUtil.isLargeScreen(view.getContext())) {
                    // Forces a 40dp square with 8dp padding on each side, leaving a 24dp area for
                    // the icon. The cast requires the icon's layout params to be
                    // LinearLayout.LayoutParams, so the icon must sit in a LinearLayout.
                    int size = DensityUtil.dpToPx(view.getContext(), 40);
                    int padding = DensityUtil.dpToPx(view.getContext(), 8);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    view.setLayoutParams(layoutParams);
                    view.setPadding(padding, padding, padding, padding);
                }
            }
        } else if ("toolbar_title".equals(tag)) {
            // Title text and title icons both take the checked text color, as a plain color or as
            // a single-color tint list.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getCheckedTextColor());
            } else if (view instanceof ImageView) {
                ColorStateList colorStateList = ColorStateList.valueOf(theme.getCheckedTextColor());
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            }
        } else if ("gift_image".equals(tag)) {
            if (view instanceof ImageView) {
                // If the vector gift drawable cannot be loaded (null), the view keeps its current
                // image.
                Drawable drawable = DrawableLoader.load(view.getContext(), R.drawable.vector_gift);
                if (drawable != null) {
                    // Wrapping lets the tint list be applied through DrawableCompat on every
                    // supported API level.
                    Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(theme.getCheckedTextColor()));
                    ((ImageView) view).setImageDrawable(wrapDrawable);
                }
            }
        } else if ("gift_count".equals(tag)) {
            if (view instanceof AppWallCountView) {
                // Count badge: the text is white on special themes and black otherwise, and the
                // badge fill takes the checked text color.
                AppWallCountView textView = (AppWallCountView) view;
                textView.setTextColor(theme.isSpecialTheme() ? 0xffffffff : 0xff000000);
                // Assumes the badge background is a GradientDrawable. Its color is changed in
                // place and the same object is set back.
                GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                drawable.setColor(theme.getCheckedTextColor());
                ViewUtils.setBackground(textView, drawable);
            }
        } else if ("bar_text_percent".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getCheckedTextColor());
            }
        } else if ("ControlBg".equals(tag)) {
            // A fixed translucent black (alpha 0x1a, 26 of 255) that does not depend on the theme.
            view.setBackgroundColor(0x1a000000);
        } else if ("controlBtn".equals(tag)) {
            if (view instanceof ImageView) {
                ColorStateList colorStateList = ColorStateList.valueOf(theme.getCheckedTextColor());
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            }
        } else if ("toolbarSetting".equals(tag)) {
            if (view instanceof AppWallAnimLayout) {
                // Every text and image inside this layout is set to opaque black on special themes
                // and opaque white on other themes.
                applyTextOrTintRecursively(view, theme.isSpecialTheme() ? 0xff000000 : 0xffffffff);
            }
        } else if ("SelectItem".equals(tag) || "SelectItemBg".equals(tag)) {
            // Faint fill at alpha 0x14 (20 of 255): black on special themes, white otherwise. It
            // is paired with a fixed two-stop gradient used when the item is selected.
            int startColor = theme.isSpecialTheme() ? 0x14000000 : 0x14ffffff;
            int[] gradientColors = {0xff996ffa, 0xff579eed};
            if (view instanceof ShapeSelectItemView) {
                ((ShapeSelectItemView) view).setIconBackground(createGradientStateDrawable(view.getContext(), startColor, gradientColors, 8));
                // Item text is half transparent when unselected. For example, 0xffffffff becomes
                // 0x80ffffff, and the selected end stays at the full checked text color.
                int startTextColor = ColorUtils.setAlphaComponent(theme.getCheckedTextColor(), 128);
                int endTextColor = theme.getCheckedTextColor();
                ((ShapeSelectItemView) view).setTextColor(ColorUtil.createTintColorStateList(startTextColor, endTextColor));
            } else if (view instanceof ShapeTuneItemView) {
                ((ShapeTuneItemView) view).setIconBackground(createRoundedDrawable(view.getContext(), startColor, 8));
            } else if (view instanceof ImageView) {
                // Plain image views get the faint fill as a rounded 8dp background, with no
                // selected gradient.
                ViewUtils.setBackground(view, createRoundedDrawable(view.getContext(), startColor, 8));
            } else if (view instanceof RunModeItemView) {
                ((RunModeItemView) view).setTextColor(theme.getCheckedTextColor());
            }
            // Runs after the type branches, so "SelectItemBg" views also get an 8-of-255 alpha
            // wash over their own background in addition to the icon styling.
            if ("SelectItemBg".equals(tag))
                view.setBackgroundColor(theme.isSpecialTheme() ? 0x08000000 : 0x08ffffff);
        } else if ("borderStyle".equals(tag)) {
            // Image views get the faint fill with the fixed gradient when selected, and other
            // views get only the faint flat color.
            int normalColor = theme.isSpecialTheme() ? 0x14000000 : 0x14ffffff;
            if (view instanceof ImageView) {
                int[] gradientColors = {0xff996ffa, 0xff579eed};
                Drawable drawable = createGradientStateDrawable(view.getContext(), normalColor, gradientColors, 8);
                ViewUtils.setBackground(view, drawable);
            } else {
                view.setBackgroundColor(normalColor);
            }
        } else if ("edgeChecked".equals(tag)) {
            // On special themes the base color is translucent black (alpha 0x66). Otherwise it is
            // the checked text color. Unselected states use black at 0x4d or white at 0x60.
            int normalColor = theme.isSpecialTheme() ? 0x66000000 : theme.getCheckedTextColor();
            if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                int selectColor = theme.getAccentColor();
                int unSelectColor = theme.isSpecialTheme() ? 0x4d000000 : 0x60ffffff;
                CompoundButtonCompat.setButtonTintList(checkBox, ColorUtil.createCheckColorStateList(normalColor, selectColor, unSelectColor));
            }
            else if (view instanceof ImageView) {
                int unSelectColor = theme.isSpecialTheme() ? 0x4d000000 : 0x60ffffff;
                ColorStateList colorStateList = ColorUtil.createColorStateList(normalColor, unSelectColor);
                ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            }
        } else if ("themeColor".equals(tag) || "edgeThemeColor".equals(tag)) {
            // The accent color is applied in the way each type supports: PlayStateView color,
            // image color filter or text color.
            if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getAccentColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getAccentColor());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
            }
            // "edgeThemeColor" also adds the faint 0x08-alpha background wash after the accent
            // coloring.
            if ("edgeThemeColor".equals(tag))
                view.setBackgroundColor(theme.isSpecialTheme() ? 0x08000000 : 0x08ffffff);
        } else if ("volumeDialogIcon".equals(tag)) {
            if (view instanceof ImageView) {
                // Both drawables must load before anything changes. If either is null the image is
                // left as it was, but the ripple background below is still set.
                Drawable drawable1 = DrawableLoader.load(view.getContext(), R.drawable.vector_volume_dialog_select);
                Drawable drawable2 = DrawableLoader.load(view.getContext(), R.drawable.vector_volume_dialog_default);
                if (drawable1 != null && drawable2 != null) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // Both states get the same dialog title color, so selecting changes the shape
                    // shown, not the color.
                    drawable1.setTint(getDialogTitleColor(view.getContext()));
                    drawable2.setTint(getDialogTitleColor(view.getContext()));
                    // The selected entry is added before the default one because a
                    // StateListDrawable uses the first entry whose states match.
                    stateListDrawable.addState(ColorUtil.STATE_SELECTED, drawable1);
                    stateListDrawable.addState(ColorUtil.STATE_DEFAULT, drawable2);
                    ((ImageView) view).setImageDrawable(stateListDrawable);
                }
            }
            // The ripple highlight is light gray at alpha 0xcc on special themes and paler gray at
            // alpha 0x33 otherwise. It is set for any view type with this tag.
            int normalColor = theme.isSpecialTheme() ? 0xccababab : 0x33cccccc;
            Drawable drawable = DrawableFactory.createOvalRippleDrawable(0, normalColor);
            ViewUtils.setBackground(view, drawable);
        } else if ("boostDialogIcon".equals(tag)) {
            if (view instanceof ImageView) {
                // Same structure as "volumeDialogIcon": the close vector is shown when selected
                // and the boost vector otherwise, both tinted with the dialog title color.
                Drawable drawable1 = DrawableLoader.load(view.getContext(), R.drawable.vector_boost_close);
                Drawable drawable2 = DrawableLoader.load(view.getContext(), R.drawable.vector_boost);
                if (drawable1 != null && drawable2 != null) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    drawable1.setTint(getDialogTitleColor(view.getContext()));
                    drawable2.setTint(getDialogTitleColor(view.getContext()));
                    stateListDrawable.addState(ColorUtil.STATE_SELECTED, drawable1);
                    stateListDrawable.addState(ColorUtil.STATE_DEFAULT, drawable2);
                    ((ImageView) view).setImageDrawable(stateListDrawable);
                }
            }
            int normalColor = theme.isSpecialTheme() ? 0xccababab : 0x33cccccc;
            Drawable drawable = DrawableFactory.createOvalRippleDrawable(0, normalColor);
            ViewUtils.setBackground(view, drawable);
        } else if ("edgeOrientationView".equals(tag)) {
            // Three-state text color: black or white by isSpecialTheme when selected, secondary
            // color while pressed, checked text color otherwise. States are tested in this order.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(new ColorStateList(new int[][]{
                        ColorUtil.STATE_SELECTED,
                        ColorUtil.STATE_PRESSED,
                        ColorUtil.STATE_DEFAULT,
                }, new int[]{
                        theme.isSpecialTheme() ? 0xffffffff : 0xff000000,
                        theme.getSecondaryColor(),
                        theme.getCheckedTextColor(),
                }));
            } else if (view instanceof ImageView) {
                // Same three states as the text branch, applied as an image tint.
                ImageViewCompat.setImageTintList(((ImageView) view), new ColorStateList(new int[][]{
                        ColorUtil.STATE_SELECTED,
                        ColorUtil.STATE_PRESSED,
                        ColorUtil.STATE_DEFAULT,
                }, new int[]{
                        theme.isSpecialTheme() ? 0xffffffff : 0xff000000,
                        theme.getSecondaryColor(),
                        theme.getCheckedTextColor(),
                }));
            } else {
                // Non-text views get a background that is the faint fill normally and solid accent
                // when selected, because both gradient stops are the accent.
                int startColor = theme.isSpecialTheme() ? 0x14000000 : 0x14ffffff;
                int endColor = theme.getAccentColor();
                int[] gradientColors = {endColor, endColor};
                Drawable drawable = createGradientStateDrawable(view.getContext(), startColor, gradientColors, 8);
                view.setBackground(drawable);
            }
        } else if ("AddCustomColor".equals(tag)) {
            if (view instanceof ImageView) {
                // The plus icon is tinted with the checked text color and mid gray, and the view
                // gets a circular faint background.
                ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createColorStateList(theme.getCheckedTextColor(), 0xff808080));
            }
            int normalColor = theme.isSpecialTheme() ? 0x14000000 : 0x14ffffff;
            Drawable drawable = createSolidDrawable(normalColor);
            ViewUtils.setBackground(view, drawable);
        } else if ("edgeColorItem".equals(tag)) {
            // Uses a 6dp corner radius instead of 8dp. The background is set before the optional
            // text colors, so it applies to every view with this tag.
            int normalColor = theme.isSpecialTheme() ? 0x14000000 : 0x14ffffff;
            int endColor = theme.getAccentColor();
            int[] gradientColors = {endColor, endColor};
            view.setBackground(createGradientStateDrawable(view.getContext(), normalColor, gradientColors, 6));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(new ColorStateList(new int[][]{
                        ColorUtil.STATE_SELECTED,
                        ColorUtil.STATE_PRESSED,
                        ColorUtil.STATE_DEFAULT,
                }, new int[]{
                        theme.isSpecialTheme() ? 0xffffffff : 0xff000000,
                        theme.getSecondaryColor(),
                        theme.getCheckedTextColor(),
                }));
            }
        } else if ("colorGroupItem".equals(tag)) {
            int normalColor = theme.isSpecialTheme() ? 0x14000000 : 0x14ffffff;
            // Selected group items use translucent black at alpha 0x2e (46 of 255) in place of an
            // accent gradient.
            int[] gradientColors = {0x2e000000, 0x2e000000};
            Drawable drawable = createGradientStateDrawable(view.getContext(), normalColor, gradientColors, 8);
            view.setBackground(drawable);
        } else if ("holeRadioButton".equals(tag)) {
            int normalColor = theme.getSecondaryColor();
            if (view instanceof RadioButton) {
                ((RadioButton) view).setTextColor(ColorUtil.createColorStateList(theme.getCheckedTextColor(), normalColor));
                // Radio button tint: accent when checked, secondary while pressed, otherwise the
                // accent at alpha 128 (half opacity).
                CompoundButtonCompat.setButtonTintList(((RadioButton) view), new ColorStateList(new int[][]{
                        ColorUtil.STATE_CHECKED,
                        ColorUtil.STATE_PRESSED,
                        ColorUtil.STATE_DEFAULT,
                }, new int[]{
                        theme.getAccentColor(),
                        theme.getSecondaryColor(),
                        ColorUtils.setAlphaComponent(theme.getAccentColor(), 128),
                }));
            }
        } else if ("lightingToolbar".equals(tag)) {
            if (view instanceof Toolbar) {
                Toolbar toolbar = (Toolbar) view;
                toolbar.setTitleTextColor(theme.getCheckedTextColor());
                // A toolbar without a navigation icon returns null, so only the title color
                // changes. The tinted icon is set again so the toolbar shows the change.
                Drawable drawable = toolbar.getNavigationIcon();
                if (drawable != null) {
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getCheckedTextColor()));
                    toolbar.setNavigationIcon(drawable);
                }
            }
        } else if ("dialogBackground".equals(tag)) {
            // The dialog background comes from getDialogBackground, which depends on isDarkTheme
            // and on the context not being null.
            view.setBackground(getDialogBackground(view.getContext()));
        } else if ("dialogTitleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getDialogTitleColor(view.getContext()));
            }
        } else if ("dialogMsgColor".equals(tag)) {
            // EditText extends TextView, so an EditText here gets the message color from both
            // checks. The result is the same.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getDialogMessageColor(view.getContext()));
            }
            if (view instanceof EditText) {
                ((EditText) view).setTextColor(getDialogMessageColor(view.getContext()));
            }
        } else if ("dialogButtonSelector".equals(tag)) {
            // SRC_IN replaces the icon's colors with the dialog title color and keeps its alpha
            // shape. The two dialog button tags behave the same way.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(getDialogTitleColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            }
        } else if ("dialogButtonColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(getDialogTitleColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            }
        } else if ("customToastBg".equals(tag)) {
            // Toast background: accent-filled rounded rectangle with a 10dp radius. Text inside is
            // white on special themes and black otherwise.
            view.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtil.dpToPx(view.getContext(), 10), theme.getAccentColor()));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isSpecialTheme() ? 0xffffffff : 0xff000000);
            }
        } else if ("dialogCheckBox".equals(tag)) {
            if (view instanceof AppCompatCheckBox) {
                // All three vectors must load or the check box keeps its default button drawable.
                Drawable drawable1 = DrawableLoader.load(view.getContext(), R.drawable.vector_dialog_checkbox_checked_bg);
                Drawable drawable2 = DrawableLoader.load(view.getContext(), R.drawable.vector_dialog_checkbox_checked_fg);
                Drawable drawable3 = DrawableLoader.load(view.getContext(), R.drawable.vector_dialog_checkbox_uncheck);
                if (drawable1 != null && drawable2 != null && drawable3 != null) {
                    drawable1.setTint(theme.getAccentColor());
                    // The checked state stacks the accent-tinted background under the untinted
                    // foreground mark. Unchecked shows a single vector tinted with the dialog
                    // message color.
                    Drawable selectDrawable = new LayerDrawable(new Drawable[]{drawable1, drawable2});
                    drawable3.setTint(getDialogMessageColor(view.getContext()));
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(ColorUtil.STATE_CHECKED, selectDrawable);
                    stateListDrawable.addState(ColorUtil.STATE_DEFAULT, drawable3);
                    ((AppCompatCheckBox) view).setButtonDrawable(stateListDrawable);
                }
            }
        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                ((EditText) view).setTextColor(getDialogTitleColor(view.getContext()));
                // The EditText background is replaced with the focused-edit resource chosen by
                // isDarkTheme.
                view.setBackgroundResource(getDialogEditFocusedResId());
            }
        } else if ("themeColorView".equals(tag)) {
            // Text and image both use a tint state list running from the dialog title color to the
            // accent, as built by ColorUtil.createTintColorStateList.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createTintColorStateList(
                        getDialogTitleColor(view.getContext()), theme.getAccentColor()));
            }
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view),
                        ColorUtil.createTintColorStateList(getDialogTitleColor(view.getContext()), theme.getAccentColor()));
            }
        } else {
            // Tags with no match and a null applier leave the view unchanged. The walk still
            // visits its children.
            if (applier != null) applier.apply(theme, tag, view);
        }
    }

    /**
     * Despite the name, the shape is an oval, so "AddCustomColor" views get a round faint
     * backdrop.
     */
    private static Drawable createSolidDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Pressed is added first so a pressed, enabled view shows the pressed color. Setting the
     * enabled state picks the initial color before the drawable is attached.
     */
    private static Drawable createStateColorDrawable(int enableColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(ColorUtil.STATE_PRESSED, new ColorDrawable(pressedColor));
        drawable.addState(ColorUtil.STATE_ENABLED, new ColorDrawable(enableColor));
        drawable.setState(ColorUtil.STATE_ENABLED);
        return drawable;
    }

    /**
     * The radius is given in dp and converted to pixels here. For example, 8 becomes 16px on a 2x
     * density screen.
     */
    private static Drawable createRoundedDrawable(Context context, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setColor(color);
        drawable.setCornerRadius(DensityUtil.dpToPx(context, radius));
        return drawable;
    }

    /**
     * A multi-stop gradient drawn from top-left to bottom-right, with dp corners converted the
     * same way as createRoundedDrawable.
     */
    private static Drawable createGradientRoundedDrawable(Context context, int[] colors, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setColors(colors);
        drawable.setCornerRadius(DensityUtil.dpToPx(context, radius));
        return drawable;
    }

    /**
     * Selector used for selectable items: the gradient of pressColors when selected, the flat
     * normalColor otherwise, both with the same dp radius.
     */
    public static Drawable createGradientStateDrawable(Context context, int normalColor, int[] pressColors, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        // Entry order matters, as StateListDrawable picks the first match, so the selected
        // gradient must come before the default fill.
        drawable.addState(ColorUtil.STATE_SELECTED, createGradientRoundedDrawable(context, pressColors, radius));
        drawable.addState(ColorUtil.STATE_DEFAULT, createRoundedDrawable(context, normalColor, radius));
        drawable.setState(ColorUtil.STATE_DEFAULT);
        return drawable;
    }

    /**
     * Lazy creation with a second null check inside the lock, so callers racing on the first use
     * still end up sharing one instance.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) instance = new ThemeManager();
            }
        }
        return instance;
    }

    // Some themes use a fixed accent color instead of the theme's own.
    public static int getAccentColor(Theme theme) {
        // Theme names are compared with equals, so an unknown or differently cased name falls
        // through to the theme's own accent color.
        if ("theme_seven".equals(theme.getThemeName()) || "theme_thirteen".equals(theme.getThemeName()))
            return 0xff59f8e8;
        else if ("theme_fifteen".equals(theme.getThemeName()))
            return 0xffdbf520;
        else if ("theme_eighteen".equals(theme.getThemeName()))
            return 0xff55f6ab;
        else
            return theme.getAccentColor();
    }

    public static boolean isNightMode(Configuration configuration) {
        // Night mode counts only if DeviceUtils reports support and the night bits of uiMode are
        // set, tested with a bitwise mask against UI_MODE_NIGHT_YES.
        return DeviceUtils.isNightModeSupported() && (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void tintSwitch(SwitchCompat switchCompat, int checkedColor, int unCheckColor) {
        // setAlphaComponent with 77 keeps the RGB and sets alpha to 0x4d. For example,
        // checkedColor 0xff2196f3 gives a track of 0x4d2196f3.
        int _colorSwitchThumbNormal = ColorUtils.setAlphaComponent(unCheckColor, 77);
        int _colorControlActivated = checkedColor;
        int _colorSwitchThumbActivated = ColorUtils.setAlphaComponent(checkedColor, 77);
        Drawable thumbDrawable = switchCompat.getThumbDrawable();
        // Thumb: the full checked color when checked and the unchanged unCheckColor otherwise. The
        // empty state set matches every other state, so it must come last.
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(new int[][]{
                {android.R.attr.state_checked},
                new int[]{}
        }, new int[]{_colorControlActivated, unCheckColor}));
        Drawable trackDrawable = switchCompat.getTrackDrawable();
        // Track: both colors at alpha 77, so the track is a faded version of the thumb color in
        // each state.
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(new int[][]{
                {android.R.attr.state_checked},
                new int[]{}
        }, new int[]{_colorSwitchThumbActivated, _colorSwitchThumbNormal}));
    }

    public void applyTheme(View activity) {
        // Uses the manager's current theme and no applier, so unknown tags are skipped.
        applyThemeToView(activity, getTheme(), null);
    }

    public void applyThemeToView(View view, Theme theme, ThemeViewApplier themeViewApplier) {
        // A null view and any view tagged "ignore" end the walk for that branch, so none of their
        // descendants are styled.
        if (view == null) return;
        Object tag = view.getTag();
        if ("ignore".equals(tag)) return;

        // Untagged views are not styled themselves, but their children are still visited below.
        if (tag != null) {
            applyThemeAttribute(view, theme, themeViewApplier, tag);
        }

        // The recursion runs after the view's own styling, so a parent's background is set before
        // its children are handled.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                applyThemeToView(child, theme, themeViewApplier);
            }
        }
    }

    public void applyThemeWithCallback(View view, ThemeViewApplier themeViewApplier) {
        applyThemeToView(view, getTheme(), themeViewApplier);
    }

    /**
     * Tagged children go through the normal tag dispatch without an applier. Untagged children get
     * a translucent white oval ripple background and the given color, and the same rules apply to
     * deeper levels.
     */
    public void applyColorFilterToChildren(ViewGroup viewGroup, Theme theme, int color) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            // A tagged child is not descended into here, so untagged views beneath it miss this
            // tint.
            if (childView.getTag() != null) {
                applyThemeAttribute(childView, theme, null, childView.getTag());
            } else {
                if (childView instanceof ImageButton) {
                    ViewUtils.setBackground(childView, DrawableFactory.createOvalRippleDrawable(0, 0x33ffffff));
                    ((ImageButton) childView).setColorFilter(new LightingColorFilter(color, 1));
                } else if (childView instanceof ImageView) {
                    ViewUtils.setBackground(childView, DrawableFactory.createOvalRippleDrawable(0, 0x33ffffff));
                    ((ImageView) childView).setColorFilter(new LightingColorFilter(color, 1));
                } else if (childView instanceof ActionMenuItemView) {
                    ViewUtils.setBackground(childView, DrawableFactory.createOvalRippleDrawable(0, 0x33ffffff));
                    ((ActionMenuItemView) childView).setTextColor(color);
                    // Index 0 is the left compound drawable. Menu items without an icon have null
                    // there and only get the text color.
                    Drawable drawable = ((ActionMenuItemView) childView).getCompoundDrawables()[0];
                    if (drawable != null) {
                        drawable.setColorFilter(new LightingColorFilter(color, 1));
                        ((ActionMenuItemView) childView).setCompoundDrawables(drawable, null, null, null);
                    }
                } else if (childView instanceof TextView) {
                    ViewUtils.setBackground(childView, DrawableFactory.createOvalRippleDrawable(0, 0x33ffffff));
                    ((TextView) childView).setTextColor(color);
                }
                if (childView instanceof ViewGroup) {
                    applyColorFilterToChildren((ViewGroup) childView, theme, color);
                }
            }
        }
    }

    /**
     * Background for bottom-anchored dialogs. The dark-theme result is a plain white fill, and
     * other themes get a top-to-bottom gradient between two dark grays.
     */
    public Drawable createDialogBackground(Context context) {
        GradientDrawable drawable;
        if (isDarkTheme()) {
            drawable = new GradientDrawable();
            drawable.setColor(0xffffffff);
        } else {
            drawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xff41415a, 0xff2c2e3d});
        }
        int dp = DensityUtil.dpToPx(context, 22);
        // The radii array holds x and y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded by 22dp.
        drawable.setCornerRadii(new float[]{dp, dp, dp, dp, 0, 0, 0, 0});
        return drawable;
    }

    public Drawable createRoundedSelector(int radius) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The radius goes straight to DrawableFactory without conversion, so callers pass the
        // value in the unit that factory expects.
        stateListDrawable.addState(ColorUtil.STATE_SELECTED, DrawableFactory.createRoundRectDrawable(radius, isDarkTheme() ? 0x1f000000 : 0xff414347));
        stateListDrawable.addState(ColorUtil.STATE_DEFAULT, DrawableFactory.createRoundRectDrawable(radius, isDarkTheme() ? 0x05000000 : 0x12ffffff));
        return stateListDrawable;
    }

    public Drawable createThemedRoundedSelector(int radius) {
        // Reads the singleton's theme, not a passed one. The selected state uses the highlight
        // color at alpha 200 and the default state uses it unchanged.
        int accentColor = ThemeManager.getInstance().getTheme().getHighlightColor();
        int accentColor1 = ColorUtils.setAlphaComponent(accentColor, 200);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtil.STATE_SELECTED, DrawableFactory.createRoundRectDrawable(radius, accentColor1));
        stateListDrawable.addState(ColorUtil.STATE_DEFAULT, DrawableFactory.createRoundRectDrawable(radius, accentColor));
        return stateListDrawable;
    }

    public int getDialogBackgroundResId() {
        // Chosen by isDarkTheme: the white resource when true, the black one otherwise.
        return isDarkTheme() ? R.drawable.dialog_bg_white : R.drawable.dialog_bg_black;
    }

    public Drawable getDialogBackground(Context context) {
        // With no context a transparent ColorDrawable is returned, so callers still get a non-null
        // drawable in that case.
        return (context != null) ? DrawableLoader.load(context, getDialogBackgroundResId()) : new ColorDrawable(Color.TRANSPARENT);
    }

    public int getDialogBackgroundColor(Context context) {
        // Unlike the other color helpers, this one has no null check on the context.
        return context.getResources().getColor(isDarkTheme() ? R.color.white : R.color.dialog_background);
    }

    public int getDialogMessageColor(Context context) {
        // A null context falls back to opaque black. Otherwise the color resource is chosen by
        // isDarkTheme, and getDialogTitleColor follows the same rule.
        return context == null ? Color.BLACK : context.getResources().getColor(isDarkTheme() ? R.color.dialog_message_color_light : R.color.dialog_message_color_dark);
    }

    public int getDialogTitleColor(Context context) {
        return context == null ? Color.BLACK : context.getResources().getColor(isDarkTheme() ? R.color.dialog_title_color_light : R.color.dialog_title_color_dark);
    }

    public Theme getTheme() {
        return theme;
    }

    public int getDialogEditFocusedResId() {
        return isDarkTheme() ? R.drawable.dialog_edit_focused_light : R.drawable.dialog_edit_focused_dark;
    }

    public boolean isDarkTheme() {
        // Dark simply means the current theme is not marked light, so getTheme must not return
        // null when this runs.
        return !getTheme().isLightTheme();
    }

    public void updateNightMode(Configuration configuration) {
        // Only stores the result. Nothing in this class reads the flag back.
        nightMode = isNightMode(configuration);
    }

    /**
     * The field is replaced before the event is posted, so subscribers calling getTheme see the
     * new theme. The name is saved so the constructor restores it on the next launch.
     */
    public void setThemeName(String themeName) {
        this.theme = Theme.fromThemeName(themeName);
        AppSettings.getInstance().setThemeType(themeName);
        EventBus.getDefault().post(new ThemeChangeEvent(this.theme));
    }
}
