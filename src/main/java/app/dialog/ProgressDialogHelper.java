package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DebugConfig;

/**
 * Non-cancelable progress dialog.
 *
 * <p>Keeps its current/pending instances in static fields so that they can be dismissed together;
 * showing a new one dismisses any open one first. Errors while dismissing are logged and ignored.
 */
public class ProgressDialogHelper extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * Both fields are static and are shared by every instance and activity.
     */
    private static ProgressDialogHelper pendingDialog;
    private static ProgressDialogHelper currentDialog;

    /**
     * With fullScreen set, the window fills the screen without dimming what lies behind it.
     */
    public ProgressDialogHelper(Context context, int layoutId, boolean fullScreen) {
        super(context, R.style.progressDialog);
        setContentView(layoutId);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        if (fullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            getWindow().setAttributes(params);
        }
        // The dialog cannot be cancelled by the user; it is closed only by dismissAll or
        // dismissForActivity.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    /** Dismiss both the current and the pending dialog. */
    public static void dismissAll() {
        // Each dismissal is guarded on its own, so a failure on the first dialog does not stop the
        // second being cleared.
        try {
            Dialog dialog = currentDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.log("CustomProgressDialog", e);
        }
        // Cleared even if dismiss threw, so a broken dialog is never kept.
        currentDialog = null;
        try {
            Dialog dialog = pendingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.log("CustomProgressDialog", e);
        }
        pendingDialog = null;
    }

    /** Dismiss only if the dialog was shown on the given activity. */
    public static void dismissForActivity(Activity activity) {
        try {
            Dialog dialog = currentDialog;
            // Only matches when the dialog was shown on this exact activity, leaving dialogs owned
            // by other activities open.
            if (dialog != null && dialog.getOwnerActivity() == activity) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        } catch (Exception e) {
            DebugConfig.log("CustomProgressDialog", e);
        }
        try {
            Dialog dialog2 = pendingDialog;
            if (dialog2 != null && dialog2.getOwnerActivity() == activity) {
                pendingDialog.dismiss();
                pendingDialog = null;
            }
        } catch (Exception e) {
            DebugConfig.log("CustomProgressDialog", e);
        }
    }

    /**
     * Show a progress dialog on the given activity, replacing any open one.
     *
     * @param context        activity to host the dialog
     * @param showSpinner    selects which of the two progress layouts is used
     */
    public static void showProgress(final Context context, boolean showSpinner) {
        // Closes any previous dialog before the new one is stored.
        dismissAll();
        pendingDialog = new ProgressDialogHelper(context, showSpinner ? R.layout.progress_dialog : R.layout.progress_dialog_simple, true);
        // The context must be an Activity, or the cast throws. If it is finishing, the dialog is
        // stored but never shown.
        if (context != null && !((Activity) context).isFinishing()) {
            pendingDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal of a dialog that is still stored clears both static fields; a late callback
        // from an older dialog leaves a newer one open.
        if (dialog == currentDialog || dialog == pendingDialog) {
            dismissAll();
        }
    }
}
