package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * View state sets and the colour lists / state drawables built from them.
 */
public class ColorUtil {

    /** A compound button's checked state: ThemeManager styles its radio buttons and check boxes with it. */
    public static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute means the state must be absent, so this matches a disabled view.
     */
    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    /** Matches every state; goes last. */
    public static final int[] STATE_DEFAULT = new int[]{};

    /**
     * These aliases are the same array objects, not copies.
     */
    public static final int[] ENABLED_STATE_SET = STATE_ENABLED;
    public static final int[] DISABLED_STATE_SET = STATE_DISABLED;
    public static final int[] enabledStates = STATE_ENABLED;
    public static final int[] disabledStates = STATE_DISABLED;

    private ColorUtil() {
    }

    /** enabledColor normally, disabledColor while the view is disabled. */
    public static ColorStateList createColorStateList(int enabledColor, int disabledColor) {
        // Disabled comes first, so a disabled view gets disabledColor regardless of its other
        // states.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT},
                new int[]{disabledColor, enabledColor});
    }

    public static ColorStateList createEnabledStateList(int enabledColor, int disabledColor) {
        return createColorStateList(enabledColor, disabledColor);
    }

    public static ColorStateList createStateList(int enabledColor, int disabledColor) {
        return createColorStateList(enabledColor, disabledColor);
    }

    public static ColorStateList tintColor(int enabledColor, int disabledColor) {
        return createColorStateList(enabledColor, disabledColor);
    }

    /** selectedColor while the view is selected, normalColor otherwise. */
    public static ColorStateList createSelectedStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT},
                new int[]{selectedColor, normalColor});
    }

    /** activeColor while the view is selected or checked, normalColor otherwise. */
    public static ColorStateList createTintColorStateList(int normalColor, int activeColor) {
        // Selected and checked give the same colour, so only the default entry needs to be last.
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{activeColor, activeColor, normalColor});
    }

    /** Check box tint: disabledColor when disabled, checkedColor when checked, else uncheckedColor. */
    public static ColorStateList createCheckColorStateList(int uncheckedColor, int checkedColor, int disabledColor) {
        // A disabled, checked box shows disabledColor, because disabled is matched first.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{disabledColor, checkedColor, uncheckedColor});
    }

    /** Icon tint: disabledColor when disabled, activeColor when selected or pressed, else normalColor. */
    public static ColorStateList createIconColorStateList(int normalColor, int activeColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_PRESSED, STATE_DEFAULT},
                new int[]{disabledColor, activeColor, activeColor, normalColor});
    }

    /** Flat background: pressedColor while pressed, normalColor otherwise. */
    public static Drawable createStateDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The addState order decides the match, so pressed must be added before the default.
        drawable.addState(STATE_PRESSED, new ColorDrawable(pressedColor));
        drawable.addState(STATE_DEFAULT, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * Two theme drawables {off/normal, on/pressed}: the second while selected, checked or pressed,
     * the first otherwise.
     */
    public static Drawable createThemeDrawable(Context context, int[] drawableIds) {
        // drawableIds needs at least two entries: 0 is normal, 1 is active. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        Drawable normal = AppCompatResources.getDrawable(context, drawableIds[0]);
        Drawable active = AppCompatResources.getDrawable(context, drawableIds[1]);
        StateListDrawable drawable = new StateListDrawable();
        // The same active drawable is used for all three states.
        drawable.addState(STATE_SELECTED, active);
        drawable.addState(STATE_CHECKED, active);
        drawable.addState(STATE_PRESSED, active);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /** Three spinner drawables {normal, pressed, disabled}. */
    public static Drawable createSpinnerDrawable(Context context, int[] drawableIds) {
        StateListDrawable drawable = new StateListDrawable();
        // Disabled is added first, so a disabled spinner never shows the pressed drawable. Three
        // ids are required.
        drawable.addState(STATE_DISABLED, AppCompatResources.getDrawable(context, drawableIds[2]));
        drawable.addState(STATE_PRESSED, AppCompatResources.getDrawable(context, drawableIds[1]));
        drawable.addState(STATE_DEFAULT, AppCompatResources.getDrawable(context, drawableIds[0]));
        return drawable;
    }
}
