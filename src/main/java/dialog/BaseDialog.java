/*
 * Provides the shared frame for the app's dialogs. The constructor wraps the content that a
 * subclass builds in createContentView inside a ConfigurationFrameLayout root, and records the
 * dialog in the static activeDialogs map under the key from BaseParams.buildKey. show() then
 * applies the window size, dim, soft input mode and background from the params, and configuration
 * changes resize windows that asked for the percentage width. The map is shared by every subclass,
 * so the showDialog methods can reuse a live dialog, and dismissAll or dismissForActivity can
 * close dialogs in bulk.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.configuration.ConfigurationFrameLayout;

import java.util.HashMap;
import java.util.Map;

import app.util.DebugConfig;
import app.util.ListUtils;
import app.util.ScreenUtil;
import music.amplifier.volume.booster.equalizer.R;

import com.lb.library.configuration.ConfigChangeListener;

public abstract class BaseDialog extends Dialog implements ConfigChangeListener
{
	/**
	 * Root view given to setContentView; it reports configuration changes back to this dialog
	 * through onConfigurationChanged.
	 */
	protected final ConfigurationFrameLayout rootLayout;
	protected BaseParams params;
	protected boolean tablet;

	/**
	 * True while this dialog's own dismiss() should remove its map entry; the bulk dismiss methods
	 * clear it because they remove the entry themselves.
	 */
	private boolean registered;

	protected String key;

	/**
	 * Live dialogs keyed by BaseParams.buildKey, shared by all subclasses; it is a plain HashMap,
	 * so every access is expected on the main thread.
	 */
	protected static final Map<String, BaseDialog> activeDialogs = new HashMap<>();

	public BaseDialog(Context context, BaseParams params)
	{
		// A theme of 0 falls back to the default style; BaseParams already starts with that style,
		// so 0 is only seen when a caller clears it.
		super(context, params.theme == 0 ? R.style.defaultTheme : params.theme);

		this.params = params;

		// register
		key = params.buildKey(context);

		// buildKey caches its first result, so this second call returns the same string stored in
		// key, and dismiss() can find this entry.
		activeDialogs.put(this.params.buildKey(context), this);
		registered = true;

		// tablet
		tablet = ScreenUtil.isLargeScreen(context);

		// request feature
		Window window = getWindow();
		// Window features must be requested before any content is added, so this has to come
		// before setContentView below.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		if (params.fullscreen)
		{
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			// The window stays non-focusable from here until updateWindowAttributes clears the
			// flag after super.show().
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		// create root
		rootLayout = new ConfigurationFrameLayout(context);
		rootLayout.setOnConfigurationChangeListener(this);

		View contentView = createContentView(context, this.params);

		//noinspection ConstantConditions
		rootLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.params.height));
		setContentView(rootLayout);

		// Runs after setContentView so the walk up from the root also reaches the window's decor
		// views.
		disableFitsSystemWindows(rootLayout);

		setCancelable(this.params.cancelable);
		setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
	}

	/**
	 * Walks from the given view through each ancestor that is a View, turning off
	 * fitsSystemWindows so no level pads the dialog for system bars.
	 */
	private void disableFitsSystemWindows(final View rootLayout)
	{
		View root = rootLayout;
		do
		{
			root.setFitsSystemWindows(false);
			ViewParent parent = root.getParent();
			root = parent instanceof View ? (View) parent : null;
		}
		while (root != null);
	}

	public static void dismissAll()
	{
		if (activeDialogs.isEmpty()) return;

		// Each dialog's registered flag is cleared first so its dismiss() leaves the map alone,
		// and returning true removes the entry even when dismiss threw.
		ListUtils.removeIf(activeDialogs, entry -> {
			try
			{
				BaseDialog dialog = (BaseDialog) entry.getValue();
				dialog.registered = false;
				dialog.dismiss();
			}
			catch (Exception ex)
			{
				DebugConfig.logError("CommenBaseDialog", ex);
			}

			return true;
		});
	}

	public static void dismissForActivity(final Activity activity)
	{
		if (activeDialogs.isEmpty()) return;

		final String activityString = activity.toString();

		ListUtils.removeIf(activeDialogs, entry -> {
			// Keys begin with the context's toString(), so a prefix match picks the dialogs built
			// for this activity; for example a key of "MainActivity@1a2b" + "7" matches
			// "MainActivity@1a2b".
			if (((String) entry.getKey()).startsWith(activityString))
			{
				try
				{
					BaseDialog dialog = (BaseDialog) entry.getValue();
					dialog.registered = false;
					dialog.dismiss();
				}
				catch (Exception ex)
				{
					DebugConfig.logError("CommenBaseDialog", ex);
				}

				return true;
			}
			else
			{
				return false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration)
	{
		// change width
		Window window = getWindow();
		if (window != null)
		{
			// A width of -10 is the marker for 0.9 of the screen width; it is recomputed from the
			// new configuration so the dialog follows rotation.
			if (params != null && params.width == -10)
			{
				WindowManager.LayoutParams attributes = window.getAttributes();
				if (attributes == null) return;
				attributes.width = ScreenUtil.getWidthPercent(getContext(), configuration, 0.9f);
				window.setAttributes(attributes);
			}
		}
	}

	@Override
	public void dismiss()
	{
		try
		{
			// The dismiss listener is called here directly, before the platform dismiss; any
			// exception, including one from the listener, is printed and swallowed.
			if (registered) activeDialogs.remove(key);
			if (params != null && params.dismissListener != null)
			{
				params.dismissListener.onDismiss(this);
			}

			super.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected abstract View createContentView(Context context, BaseParams params);

	protected void updateWindowAttributes()
	{
		Window window = getWindow();
		if (window == null) return;

		if (params == null) return;

		WindowManager.LayoutParams attributes = window.getAttributes();
		if (attributes == null) return;

		if (params.fullscreen)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		// width
		final int w = params.width;
		// The -10 width marker becomes 0.9 of the screen width; any other value, such as
		// MATCH_PARENT, is passed through unchanged.
		attributes.width = w == -10 ? ScreenUtil.getWidthPercent(getContext(), 0.9f) : w;

		// height
		attributes.height = params.height;

		// gravity
		attributes.gravity = Gravity.CENTER;

		// set dim
		attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attributes.dimAmount = params.dimAmount;

		// soft input mode
		if (params.softInputMode != -1)
		{
			attributes.softInputMode = params.softInputMode;
		}

		// set background
		window.setAttributes(attributes);
		//noinspection deprecation
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The window itself is made transparent, so the visible background is the root layout's:
		// the params drawable, or white when none is set.
		if (params.background != null)
		{
			rootLayout.setBackground(params.background);
		}
		else
		{
			rootLayout.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		// A key listener that returns true consumes the key-up event, so the default handling for
		// that key is skipped.
		if (params != null && params.keyListener != null && params.keyListener.onKey(this, keyCode, event))
		{
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void show()
	{
		super.show();
		// Window attributes are applied after super.show() so they take effect on the shown window
		// and can clear the non-focusable flag set for fullscreen.
		updateWindowAttributes();
	}

	public static class BaseParams
	{
		public int height;
		public boolean fullscreen;
		public int theme = R.style.defaultTheme;

		public boolean stacked;

		public int softInputMode = -1;
		public int width;
		public Drawable background;

		public DialogInterface.OnKeyListener keyListener;
		public DialogInterface.OnDismissListener dismissListener;
		public float dimAmount;
		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;

		public boolean allCaps, cancelable, canceledOnTouchOutside;

		protected String key;

		public String customKey;

		/**
		 * Computes the key once and caches it, so later changes to customKey or to the hash do not
		 * change an existing key.
		 */
		public String buildKey(final Context context)
		{
			if (key == null)
			{
				if (customKey == null)
				{
					// Without a customKey, the suffix is the hash of the params' own toString();
					// for Object.toString that string is built from hashCode(), so an overriding
					// hashCode shapes the key.
					key = context.toString() + toString().hashCode();
				}
				else
				{
					key = context.toString() + customKey;
				}
			}

			return key;
		}
	}
}
