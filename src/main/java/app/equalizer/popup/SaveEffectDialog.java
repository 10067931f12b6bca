/*
 * Edits the name of an equalizer Effect in one of two modes. Target 0 saves a copy of the current
 * effect under a new name; any other target (newRenameInstance uses 1) renames the passed effect
 * and, for non-preset effects, offers delete. onCreateView fills the field with a free default
 * name or the current display name and selects it. The rename button checks the trimmed name
 * against empty input and existing names, then calls addEqualizer or renameEqualizer. A
 * TextWatcher records each edit's length and start, so afterTextChanged can cut input back to
 * maxLength, and shows the clear button only while there is text.
 */
package app.equalizer.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.equalizer.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;
import app.ui.BaseDialogFragment;

import dialog.BaseDialog;
import dialog.ThreeButtonDialog;

import equalizer.helper.EqualizerDataHelper;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.util2.ColorUtils;

public class SaveEffectDialog extends BaseDialogFragment implements View.OnClickListener, TextWatcher {

    private int target;
    /**
     * Name length limit in characters, enforced by trimming in afterTextChanged.
     */
    private final int maxLength = 80;
    /**
     * The length before the current edit and the start of the changed range, set by
     * beforeTextChanged and onTextChanged for use in afterTextChanged.
     */
    int beforeLength;
    int changeStart = 0;
    private EditText nameInput;
    private ImageView clearButton;
    private Effect effect;

    public SaveEffectDialog() {
    }

    public static SaveEffectDialog newSaveInstance(int target) {
        SaveEffectDialog dialog = new SaveEffectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        // The effect is taken from EqualizerDataHelper when the dialog is created, not when it is
        // shown.
        bundle.putParcelable("effect", EqualizerDataHelper.getInstance().getCurrentEffect());
        dialog.setArguments(bundle);
        return dialog;
    }

    public static SaveEffectDialog newRenameInstance(Effect effect) {
        SaveEffectDialog dialog = new SaveEffectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", 1);
        bundle.putParcelable("effect", effect);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Asks for confirmation before deleting: the third button removes the effect and shows a
     * toast, while the first just closes. Both close every open BaseDialog.
     */
    private void showResetDialog() {
        ThreeButtonDialog.ThreeButtonParams params = ColorUtils.createDialogParams(activity);
        
        params.message = getString(R.string.delete_effect_hint);

        params.thirdButtonText = getString(R.string.delete);
        params.thirdButtonListener = this::onResetConfirmed;

        params.firstButtonText = getString(R.string.cancel);
        params.firstButtonListener = SaveEffectDialog::onResetCancelled;

        params.canceledOnTouchOutside = true;
        params.cancelable = true;
        ThreeButtonDialog.showDialog(activity, params);
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        BaseDialog.dismissAll();
        EqualizerDataHelper.getInstance().removeEqualizer(effect);
        ToastUtils.showShort(activity, R.string.reset_success);
    }

    private static void onResetCancelled(DialogInterface dialog, int which) {
        BaseDialog.dismissAll();
    }

    @Override
    protected int getSoftInputMode() {
        // The keyboard opens with the dialog, so the selected name can be typed over at once.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            target = getArguments().getInt("target");
            effect = getArguments().getParcelable("effect");
        }
        View view = inflater.inflate(R.layout.dialog_edit_save, container, false);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        TextView delete = view.findViewById(R.id.dialog_button_delete);
        TextView rename = view.findViewById(R.id.dialog_button_rename);
        clearButton = view.findViewById(R.id.dialog_edit_clear);
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
        rename.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameInput = view.findViewById(R.id.dialog_edittext);
        nameInput.addTextChangedListener(this);
        KeyboardUtils.showSoftInput(nameInput, activity);
        if (target == 0) {
            title.setText(R.string.zenlelor_save);
            delete.setVisibility(View.GONE);
            rename.setText(R.string.zenlelor_save);
            List<Effect> effects = EqualizerDataHelper.getInstance().getEffects();
            // The first entry is left out of the name list, so its name never blocks a default.
            effects.remove(0);
            List<String> effectNames = new ArrayList<>(effects.size());
            for (Effect effect : effects) {
                effectNames.add(effect.getName());
            }
            String newEffectPrefix = activity.getString(R.string.zenlelor_new_effect) + " ";
            int index = 1;
            // Picks the smallest free number: with prefix+1 and prefix+2 taken, index stops at 3.
            while (true) {
                if (!effectNames.contains(newEffectPrefix + index)) {
                    break;
                }
                index++;
            }
            String newEffectName = newEffectPrefix + index;
            nameInput.setText(newEffectName);
        } else {
            title.setText(R.string.zenlelor_edit);
            // Presets cannot be deleted, so their delete button is hidden.
            delete.setVisibility(this.effect.isPreset() ? View.GONE : View.VISIBLE);
            rename.setText(R.string.zenlelor_edit_rename);
            nameInput.setText(effect.getDisplayName(activity));
        }
        // Selecting the whole text lets the first keystroke replace it.
        Selection.selectAll(nameInput.getText());
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before the window goes away.
        KeyboardUtils.hideSoftInput(this.nameInput, this.activity);
        super.onDismiss(dialog);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;

            case R.id.dialog_button_delete:
                // This dialog closes before the confirmation opens, so cancelling there does not
                // bring it back.
                dismiss();
                showResetDialog();
                return;

            case R.id.dialog_button_rename:
                String name = this.nameInput.getText().toString().trim();
                // A rejected name keeps the dialog open so the user can correct it.
                if (name.isEmpty()) {
                    ToastUtils.showShort(this.activity, R.string.zenlelor_edit_input_error);
                    return;
                } else if (EqualizerDataHelper.getInstance().containsEffectName(name)) {
                    ToastUtils.showShort(this.activity, R.string.name_exist);
                    return;
                } else {
                        dismiss();
                        // The new name is set on the result of copy(), not on the effect held in
                        // the arguments, and that copy is passed on for adding or renaming.
                        Effect effect = this.effect.copy();
                        effect.setName(name);
                        if (target == 0) {
                            EqualizerDataHelper.getInstance().addEqualizer(effect);
                            return;
                        } else {
                            EqualizerDataHelper.getInstance().renameEqualizer(effect);
                            return;
                        }
                }
            case R.id.dialog_edit_clear:
                if (this.nameInput != null) {
                    this.nameInput.setText("");
                    return;
                }
                return;

            default:
                return;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.beforeLength = s.length();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.changeStart = start;
        ImageView imageView = this.clearButton;
        // 8 is View.GONE and 0 is View.VISIBLE, so the clear button disappears when the field is
        // empty.
        int visibility = (this.nameInput.getText().length() == 0) ? 8 : 0;
        imageView.setVisibility(visibility);
    }

    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > this.maxLength) {
            // Cut the overflow from the end of the inserted text
            int start = ((length - this.beforeLength) - (length - this.maxLength)) + this.changeStart;
            Editable dealText = s.delete(start, (this.changeStart + (length - this.beforeLength)));
            // Setting the text fires the watcher again, but at 80 characters it does nothing; the
            // cursor is placed just after the kept part of the insertion.
            this.nameInput.setText(dealText.toString());
            this.nameInput.setSelection(start);
            ToastUtils.showShort(this.activity, R.string.preset_input_max_tips);
        }
    }
}
