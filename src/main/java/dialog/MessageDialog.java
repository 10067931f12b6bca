/*
 * Builds a message dialog as a vertical LinearLayout that stacks, in this order and each only when
 * set, a title with a divider under it, a message, a caller-supplied view and a row of up to two
 * equal-width buttons. All styling comes from MessageParams, whose create method fills the
 * defaults. showDialog looks up a live dialog by the params key before building a new one, and
 * BaseDialog applies the window settings when the dialog is shown.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ColorUtil;
import app.util.DensityUtil;

public class MessageDialog extends BaseDialog
{
	public MessageDialog(Context context, MessageParams params)
	{
		super(context, params);
	}

	/**
	 * Adds a 1-pixel divider across the top, then a 46dp row in which the buttons split the width
	 * evenly.
	 */
	private void addButtons(final Context context, final MessageParams params, final LinearLayout content)
	{
		{
			View view = new View(context);
			view.setBackgroundColor(params.buttonDividerColor);
			content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		// buttons
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		// Both buttons share this params object with weight 1 and width 0, so each takes half of
		// the row, or the whole row when only one is shown.
		layoutParams.weight = 1;

		if (params.firstButtonText != null)
		{
			TextView button = new TextView(context);
			button.setTextColor(params.firstButtonColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			// With allCaps, the label is upper-cased using the default locale.
			button.setText(params.allCaps ? params.firstButtonText.toUpperCase() : params.firstButtonText);
			button.setSingleLine();
			button.setBackgroundDrawable(params.firstButtonBackground);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					// A listener receives BUTTON_POSITIVE and is then responsible for closing the
					// dialog; without a listener, the click just dismisses.
					if (params.firstButtonListener != null)
					{
						params.firstButtonListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
					else
					{
						MessageDialog.this.dismiss();
					}
				}
			});
			button.setGravity(Gravity.CENTER);
			button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			layout.addView(button, layoutParams);

			// The 1-pixel vertical separator is only added when a second button will follow the
			// first.
			if (params.secondButtonText != null)
			{
				View sep = new View(context);
				sep.setBackgroundColor(params.buttonDividerColor);
				layout.addView(sep, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		if (params.secondButtonText != null)
		{
			TextView button = new TextView(context);
			button.setTextColor(params.secondButtonColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			button.setText(params.allCaps ? params.secondButtonText.toUpperCase() : params.secondButtonText);
			button.setSingleLine();
			button.setBackgroundDrawable(params.secondButtonBackground);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					if (params.secondButtonListener != null)
					{
						// The second button reports BUTTON_NEGATIVE to its listener.
						params.secondButtonListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
					else
					{
						MessageDialog.this.dismiss();
					}
				}
			});
			button.setGravity(Gravity.CENTER);
			button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			layout.addView(button, layoutParams);
		}

		// The button row height is fixed at 46dp whatever the text size.
		content.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 46f)));
	}

	private void addCustomView(final Context context, final MessageParams params, final LinearLayout content)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// contentMargin goes above and below the custom view, and horizontalPadding on both sides,
		// matching the message's padding.
		layoutParams.bottomMargin = layoutParams.topMargin = params.contentMargin;
		layoutParams.leftMargin = layoutParams.rightMargin = params.horizontalPadding;
		content.addView(params.customView, layoutParams);
	}

	private void addMessage(final Context context, final MessageParams params, final LinearLayout content)
	{
		// message
		TextView messageView = new TextView(context);
		messageView.setTextColor(params.messageTextColor);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
		messageView.setText(params.message);
		messageView.setBackgroundColor(params.messageBackgroundColor);
		// The spacing is padding inside the text view, so the message background colour fills it.
		messageView.setPadding(params.horizontalPadding, params.contentMargin, params.horizontalPadding, params.contentMargin);
		content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static void showDialog(final Activity activity, final MessageParams params)
	{
		// Returns without showing when the activity is finishing.
		if (activity.isFinishing()) return;

		// try get dialog
		BaseDialog dialog = activeDialogs.get(params.buildKey(activity));
		if (dialog == null)
		{
			dialog = new MessageDialog(activity, params);
		}

		dialog.show();
	}

	@Override
	protected View createContentView(final Context context, final BaseParams baseParams)
	{
		MessageParams params = (MessageParams) baseParams;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

		if (params.title != null)
		{
			addTitle(context, params, content);
		}

		if (params.message != null)
		{
			addMessage(context, params, content);
		}

		// custom view
		if (params.customView != null)
		{
			// A view can have only one parent, and addView would throw, so a custom view kept from
			// an earlier dialog is detached first.
			if (params.customView.getParent() != null)
			{
				((ViewGroup) params.customView.getParent()).removeView(params.customView);
			}

			addCustomView(context, params, content);
		}

		// buttons
		if (params.secondButtonText != null || params.firstButtonText != null)
		{
			addButtons(context, params, content);
		}

		return content;
	}

	public void addTitle(final Context context, final MessageParams params, final LinearLayout content)
	{
		// title
		TextView titleView = new TextView(context);
		titleView.setTextColor(params.titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
		titleView.setText(params.title);
		// The title is capped at two lines inside a fixed 50dp height, and a 1dp divider is placed
		// under it.
		titleView.setMaxLines(2);

		// add title view
		titleView.setBackgroundColor(params.titleBackgroundColor);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(params.horizontalPadding, 0, params.horizontalPadding, 0);
		content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50f)));

		{
			View dividerView = new View(context);
			dividerView.setBackgroundColor(params.titleDividerColor);
			content.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1f)));
		}
	}

	public static class MessageParams extends BaseParams
	{
		// title
		public String title;
		public int titleColor;
		public int titleBackgroundColor;
		public int titleDividerColor;
		public int titleTextSize;

		// message
		public String message;
		public int messageTextColor;
		public int messageBackgroundColor;
		public float messageTextSize;
		public int contentMargin;

		// buttons

		public DialogInterface.OnClickListener firstButtonListener;
		public Drawable firstButtonBackground;
		public int firstButtonColor;
		public String firstButtonText;

		public DialogInterface.OnClickListener secondButtonListener;
		public Drawable secondButtonBackground;
		public int secondButtonColor;
		public String secondButtonText;

		public int buttonDividerColor;

		public float buttonTextSize;

		public View customView;

		public int horizontalPadding;

		/**
		 * Returns params with the look used by this dialog; sizes are converted to pixels here,
		 * which is why the views set text size in COMPLEX_UNIT_PX.
		 */
		public static MessageParams create(final Context context)
		{
			MessageParams params = new MessageParams();
			// A width of -10 makes BaseDialog size the window to 0.9 of the screen width.
			params.width = -10;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.background = new ColorDrawable(0xffffffff);
			params.buttonDividerColor = 0x60a3a3a3;
			params.cancelable = true;
			params.titleTextSize = DensityUtil.sp2px(context, 20F);
			params.messageTextSize = DensityUtil.sp2px(context, 16F);
			params.buttonTextSize = DensityUtil.sp2px(context, 18);
			params.canceledOnTouchOutside = true;
			params.horizontalPadding = DensityUtil.dp2px(context, 12F);
			params.dimAmount = 0.3F;

			// message
			params.messageBackgroundColor = 0xffffffff;
			params.messageTextColor = 0xff3b3b3b;

			// button
			params.firstButtonBackground = ColorUtil.createStateDrawable(0x00000000, 0x1a000000);
			params.firstButtonColor = 0xff4995f3;
			params.secondButtonBackground = ColorUtil.createStateDrawable(0x00000000, 0x1a000000);
			params.secondButtonColor = 0xff4995f3;

			params.titleBackgroundColor = 0xffffffff;
			params.titleDividerColor = 0xff4995f3;
			params.titleColor = 0xff4995f3;

			return params;
		}


	}

}
