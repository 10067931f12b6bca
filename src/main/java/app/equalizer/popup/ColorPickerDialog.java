/*
 * Lets the user edit a color held in an EdgeEntity, read from getRadius and written back with
 * setRadius. Editing works through a picker with an alpha slider, an old/new preview and a hex
 * text field. The picker and the hex field drive each other: a picker change rewrites the hex text
 * and drops its focus, while typed hex is parsed and pushed into the picker with suppressUpdate
 * set, so the echo in onColorChanged leaves the text alone. Selecting saves through
 * EdgeColorManager, which adds the entity when fromType is 0 and updates it when fromType is 1.
 */
package app.equalizer.popup;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.zenlelor.library.entity.EdgeEntity;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import music.amplifier.volume.booster.equalizer.R;

import app.jalnetor.EdgeColorManager;
import app.theme.ThemeManager;
import app.ui.BaseDialogFragment;

import app.util.KeyboardUtils;
import app.util.ScreenUtil;

import app.util.ColorParser;
import app.util.ColorUtils;
import app.util.HexInputHelper;

import equalizer.helper.NightModeManager;

public class ColorPickerDialog extends BaseDialogFragment implements View.OnClickListener, ColorPickerView.OnColorChangedListener, TextWatcher {

    private EdgeEntity entity;
    /**
     * A value of 0 means the entity is added on save and 1 means it is updated; any other value
     * only changes the entity itself.
     */
    private int fromType;
    /**
     * Holds the current picked color, seeded from the entity and kept in step by onColorChanged;
     * it stays 0 when no entity was passed.
     */
    private int color;

    private ColorPanelView newColorPanel;
    private ColorPickerView colorPicker;

    private EditText hexInput;
    // Tránh cập nhật hex khi đang nhập
    private boolean suppressUpdate;

    public static ColorPickerDialog newInstance(EdgeEntity entity, int fromType) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        args.putInt("fromType", fromType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        // The keyboard stays hidden when the dialog opens and is shown only once the hex field
        // gains focus.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            entity = getArguments().getParcelable("entity");
            fromType = getArguments().getInt("fromType");
            if (entity != null) {
                // Here getRadius holds the color value; saveColor writes it back through
                // setRadius.
                color = entity.getRadius();
            }
        }
        View root = inflater.inflate(R.layout.dialog_color_picker, container, false);
        ThemeManager.getInstance().applyTheme(root);

        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_select).setOnClickListener(this);

        colorPicker = root.findViewById(R.id.cpv_color_picker_view);
        colorPicker.setAlphaSliderVisible(true);
        colorPicker.setColor(color, true);
        colorPicker.setOnColorChangedListener(this);

        int borderColor = ThemeManager.getInstance().getDialogTitleColor(activity);

        ColorPanelView oldColorPanel = root.findViewById(R.id.cpv_color_panel_old);
        oldColorPanel.setBorderColor(borderColor);
        // The old panel keeps the starting color for comparison; only the new panel follows later
        // changes.
        oldColorPanel.setColor(color);

        newColorPanel = root.findViewById(R.id.cpv_color_panel_new);
        newColorPanel.setBorderColor(borderColor);
        newColorPanel.setColor(color);
        newColorPanel.setOnClickListener(this);

        hexInput = root.findViewById(R.id.cpv_hex);
        hexInput.addTextChangedListener(this);
        hexInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                KeyboardUtils.showSoftInput(hexInput, activity);
            }
        });

        HexInputHelper.apply(hexInput);
        // This runs before the field has focus, so afterTextChanged ignores this first text.
        updateHexText(color);

        root.setOnTouchListener(touchListener);
        return root;
    }

    @Override
    protected int getHeight(Configuration newConfig) {
        // Nếu đang ở landscape và dark mode, dùng MATCH_PARENT
        if (ScreenUtil.isLandscape(newConfig) && NightModeManager.getInstance().isNightModeActive(activity)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return super.getHeight(newConfig);
    }

    @Override
    public void onColorChanged(int newColor) {
        color = newColor;
        if (newColorPanel != null) {
            newColorPanel.setColor(newColor);
        }
        // The hex rewrite is skipped once, right after a typed edit, so the text being typed is
        // not reformatted under the cursor; the flag is cleared on every call.
        if (!suppressUpdate && hexInput != null) {
            updateHexText(newColor);
            if (hexInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(hexInput, activity);
                hexInput.clearFocus();
            }
        }
        suppressUpdate = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text set by updateHexText while the field is unfocused is ignored, so only typing feeds
        // the picker.
        if (!hexInput.isFocused()) return;

        int inputColor = ColorParser.parseColor(s.toString());
        // The comparison also stops a loop: when the picker rewrites the text while the field
        // still has focus, the parsed value equals the picker color and nothing is set.
        if (inputColor != colorPicker.getColor()) {
            suppressUpdate = true;
            // With callback true, the picker calls onColorChanged, which then reads
            // suppressUpdate.
            colorPicker.setColor(inputColor, true);
        }
    }

    private void updateHexText(int colorValue) {
        // Writes eight uppercase hex digits including alpha; Java formats a negative int as its
        // unsigned bits, so 0xFF3366CC becomes FF3366CC.
        hexInput.setText(String.format("%08X", colorValue));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cpv_color_panel_new) {
            // Tapping the new-color preview acts like the select button when its color matches the
            // tracked color.
            if (newColorPanel.getColor() == color) {
                saveColor(color);
                dismiss();
            }
        } else if (id == R.id.dialog_button_select) {
            saveColor(color);
            dismiss();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    private void saveColor(int newColor) {
        // The entity is changed in place before it is handed to EdgeColorManager.
        entity.setRadius(newColor);
        if (fromType == 0) {
            EdgeColorManager.getInstance().addEdge(entity);
        } else if (fromType == 1) {
            EdgeColorManager.getInstance().updateEdge(entity);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private final View.OnTouchListener touchListener = (v, event) -> {
        // Any touch reaching the root outside the hex field while the field has focus ends editing
        // and hides the keyboard. Returning true consumes that touch, while false lets other
        // touches pass.
        if (v != hexInput && hexInput.hasFocus()) {
            hexInput.clearFocus();
            KeyboardUtils.hideSoftInput(hexInput, activity);
            hexInput.clearFocus();
            return true;
        }
        return false;
    };
}
