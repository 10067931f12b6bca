/*
 * Shows a bottom sheet about the record audio permission, where the user can allow it, close the
 * sheet, or opt out of seeing it again. newInstance stores two flags in the arguments, and
 * createContentView reads them, hides the opt-out checkbox when asked, and wires the buttons.
 * onClick and onDismiss share allowClicked, which allow sets before dismissing. onDismiss
 * therefore runs its cancel handling only when allow was not taken: it continues to the
 * notification check on the initialize path and saves a checked opt-out.
 */
package app.equalizer.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.theme.ThemeManager;
import app.ui.BottomSheetDialogFragment;

import com.zenlelor.library.activity.ActivityMain;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DrawableFactory;
import app.util.ViewUtils;

import app.util2.AppSettings;
import app.util2.ClickThrottle;

public class RecordPermissionDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Assigned in createContentView and read again in onDismiss, so the view must exist before the
     * sheet is dismissed.
     */
    private AppCompatCheckBox checkBox;
    private boolean showDoNotAskAgain = true;
    private boolean fromInitialize = false;
    /**
     * Set only when allow reaches an ActivityMain host. With any other host, a tap on allow is
     * treated as a cancel in onDismiss.
     */
    private boolean allowClicked = false;

    public static RecordPermissionDialog newInstance(boolean showDoNotAskAgain,boolean fromInitialize) {
        RecordPermissionDialog dialog = new RecordPermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDoNotAskAgain",showDoNotAskAgain);
        bundle.putBoolean("fromInitialize",fromInitialize);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing keys read as false, and without arguments the field defaults stay: the checkbox
        // is shown and the path is not the initialize one.
        if (getArguments() != null) {
            showDoNotAskAgain = getArguments().getBoolean("showDoNotAskAgain");
            fromInitialize = getArguments().getBoolean("fromInitialize");
        }
        View rootView = inflater.inflate(R.layout.dialog_record_permission, container, false);
        rootView.findViewById(R.id.dialog_ask_checkbox_layout).setVisibility(showDoNotAskAgain ? View.VISIBLE : View.GONE);
        if (!showDoNotAskAgain) {
            FrameLayout confirmLayout = rootView.findViewById(R.id.allow_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmLayout.getLayoutParams();
            params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_top_margin);
            confirmLayout.setLayoutParams(params);
        }
        rootView.findViewById(R.id.dialog_btn_close).setOnClickListener(this);
        TextView allowTextView = rootView.findViewById(R.id.allow);
        allowTextView.setOnClickListener(this);
        View coverView = rootView.findViewById(R.id.allow_cover);
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_height) / 2;
        ViewUtils.setBackground(allowTextView, ThemeManager.getInstance().createThemedRoundedSelector(radius));
        ViewUtils.setBackground(coverView, DrawableFactory.createRoundRectDrawable(radius, 0x1A000000));
        checkBox = rootView.findViewById(R.id.dialog_ask_checkbox);
        checkBox.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.dialog_ask_checkbox) {
            // Each checkbox click saves the inverse of its checked state. Checking it stops the
            // dialog from showing, unchecking it restores it, and the sheet stays open.
            AppSettings.getInstance().setShowRecordPermissionDialog(!checkBox.isChecked());
            return;
        }
        if (v.getId() == R.id.allow) {
            if (this.activity instanceof ActivityMain) {
                allowClicked = true;
                // On the initialize path the request is retried; otherwise a new request is made.
                if (fromInitialize) {
                    ((ActivityMain) this.activity).retryRecordAudioRequest();
                } else {
                    ((ActivityMain) this.activity).requestRecordAudio();
                }
            }
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!allowClicked) {
            if (fromInitialize) {
                if (this.activity instanceof ActivityMain) {
                    ((ActivityMain) this.activity).checkNotificationPermission();
                }
            }
            // A checked box is saved again here. This keeps the opt-out even when the checkbox
            // toggled but ClickThrottle dropped its click handler.
            if (checkBox.isChecked()) {
                AppSettings.getInstance().setShowRecordPermissionDialog(false);
            }
        }
    }
}
