/*
 * Sizes, positions, animates and dims a dialog fragment's window through overridable hooks, with
 * defaults for a centered dialog or a bottom sheet depending on isBottomSheet. onAttach stores the
 * host BaseActivity and its orientation, and the other hooks rely on that field. onStart writes
 * the hook values into the window and clears its background, so the drawable that onViewCreated
 * puts on the content view is the visible surface. When the orientation flips,
 * onConfigurationChanged re-sizes the window and then calls onSizeModeChanged. show and showNow do
 * nothing once the manager has saved its state, and a stored dismiss listener, when set, is called
 * after each dismissal.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenlelor.library.activity.base.BaseActivity;

import music.amplifier.volume.booster.equalizer.R;

import app.util.BitFlags;
import app.util.ScreenUtil;
import app.util.WindowStyleUtils;
import app.util.ViewUtils;

import app.theme.ThemeManager;

public abstract class BaseDialogFragment extends DialogFragment {

	protected BaseActivity activity;
	private boolean viewDestroyed = true;
	protected boolean isLandscape;
	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * Read by applyWindowParams in onStart; bottom sheets anchor to the bottom edge and other
	 * dialogs are centered.
	 */
	protected int getGravity() {
		return isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
	}

	/**
	 * Non-sheet dialogs pass the fraction 0.9f to ScreenUtil.getWidthPercent using the activity
	 * stored in onAttach; onConfigurationChanged passes the new configuration, so overrides can
	 * size per orientation.
	 */
	protected int getWidth(Configuration configuration) {
		return isBottomSheet() ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtil.getWidthPercent(activity,0.9f);
	}

	protected int getHeight(Configuration configuration) {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	protected int getAnimStyle() {
		return isBottomSheet() ? R.style.BottomDialogAnim : R.style.dialog_anim_scale_style;
	}

	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	/**
	 * A bit set read through BitFlags.isLightMode; 0 by default. It only takes effect when
	 * isTranslucentNavigation is true.
	 */
	protected int getStatusBarMode() {
		return 0;
	}

	protected boolean isStatusBarLight() {
		return BitFlags.isLightMode(getStatusBarMode());
	}

	public int getNavigationMode() {
		return 0;
	}

	public boolean isNavBarLight() {
		return BitFlags.isLightMode(getNavigationMode());
	}

	public boolean isNavBarTranslucent() {
		return false;
	}

	protected void onSizeModeChanged(boolean landscape) {
	}

	protected boolean isBottomSheet() {
		return false;
	}

	/**
	 * -1 is a sentinel that leaves the window's own soft input mode untouched; applyWindowParams
	 * checks for it.
	 */
	protected int getSoftInputMode() {
		return -1;
	}


	/**
	 * Returns without effect while the dialog or its window does not exist yet, so callers need
	 * not check the lifecycle.
	 */
	public void updateWindow() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				updateWindow(dialog, window);
			}
		}
	}


	protected boolean isTranslucentNavigation() {
		return false;
	}

	protected void updateWindow(Dialog dialog, Window window) {

		// System bar styling is applied only for translucent-navigation dialogs; other dialogs
		// keep whatever their theme gives the bars.
		if (isTranslucentNavigation()) {
			WindowStyleUtils.setStatusBarStyle(window, isStatusBarLight(), getStatusBarMode(), isNavBarTranslucent(), isNavBarLight(), getNavigationMode());
		}
	}

	@Override
	public int getTheme() {
		// DialogFragment builds its dialog with getTheme, so this theme choice must agree with
		// isTranslucentNavigation for the bar styling in updateWindow to match.
		if (isTranslucentNavigation()) {
			return R.style.DialogTranslucentNavigationTheme;
		} else {
			return super.getTheme();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point the dialog has normally been created, so updateWindow can reach its
		// window.
		updateWindow();
	}

	@Override
	public void onAttach(Context context) {
		// The cast throws ClassCastException unless the host is a BaseActivity. The orientation
		// read below is the baseline that onConfigurationChanged compares against.
		activity = (BaseActivity) context;
		super.onAttach(context);
		isLandscape = ScreenUtil.isLandscape(activity.getResources().getConfiguration());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean landscape = ScreenUtil.isLandscape(newConfig);
		// Only an orientation flip acts; other configuration changes leave the window alone. The
		// window is resized with the new configuration before onSizeModeChanged runs, so
		// subclasses see the new size.
		if (isLandscape != landscape) {
			isLandscape = landscape;
			if (getDialog() != null) {
				Window window = getDialog().getWindow();
				if (window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					if (params != null) {
						params.width = getWidth(newConfig);
						params.height = getHeight(newConfig);
						window.setAttributes(params);
					}
				}
			}
			onSizeModeChanged(landscape);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 22 and below get the Holo light dialog theme without an action bar under
		// STYLE_NORMAL; newer versions drop the title with STYLE_NO_TITLE.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
			setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}else {
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		}
		setShowsDialog(true);
		setCancelable(true);
		viewDestroyed = false;
	}


	@Override
	public void onDestroyView() {
		viewDestroyed = true;
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Copied to a local so the null check and the call use the same reference.
		DialogInterface.OnDismissListener dismissListener = this.dismissListener;
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams attributes = window.getAttributes();
				if (attributes != null) {
					applyWindowParams(attributes);
					window.setAttributes(attributes);
					// ColorDrawable(0) is fully transparent, leaving the drawable set by
					// setBackgroundView as the only visible background.
					window.setBackgroundDrawable(new ColorDrawable(0));
				}
			}
			// Reapplied on every onStart, so an override of isCanceledOnTouchOutside takes effect
			// the next time the dialog starts.
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewDestroyed = false;
		// getContentView lets a subclass pick which view gets the themed background; the bottom
		// sheet returns its sheet rather than the full-screen root.
		setBackgroundView(getContentView(view));
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void show(FragmentManager manager, String tag) {
		// Committing after state is saved would throw IllegalStateException; here the request is
		// silently dropped and the caller gets no signal.
		if (!manager.isStateSaved()) {
			super.show(manager, tag);
		}
	}

	@Override
	public void showNow(FragmentManager manager, String tag) {
		if (!manager.isStateSaved()) {
			super.showNow(manager, tag);
		}
	}


	/**
	 * Fills params in place from the hooks; the caller must then pass them to
	 * Window.setAttributes. Horizontal margin is forced to 0, dim defaults to 0.5 and the soft
	 * input mode is changed only when the hook is not -1.
	 */
	protected void applyWindowParams(WindowManager.LayoutParams params) {
		params.gravity = getGravity();
		Configuration configuration = activity.getResources().getConfiguration();
		params.width = getWidth(configuration);
		params.height = getHeight(configuration);
		params.horizontalMargin = 0;
		params.dimAmount = getDimAmount();
		int softInputMode = getSoftInputMode();
		if (softInputMode != -1) {
			params.softInputMode = softInputMode;
		}
		params.windowAnimations = getAnimStyle();
	}


	protected View getContentView(View view) {
		return view;
	}

	protected void setBackgroundView(View view) {
		ViewUtils.setBackground(view,getBackgroundDrawable());
	}

	protected Drawable getBackgroundDrawable() {
		// Bottom sheets take the drawable from ThemeManager.createDialogBackground and other
		// dialogs take it from getDialogBackground, both built against the host activity.
		return isBottomSheet() ? ThemeManager.getInstance().createDialogBackground(activity) : ThemeManager.getInstance().getDialogBackground(activity);
	}

	protected float getDimAmount() {
		return 0.5f;
	}

}
