/*
 * Builds a dialog from a vertical LinearLayout that stacks, each only when set, a start-aligned
 * title, a message, a caller-supplied view and a row of up to three buttons packed toward the end
 * edge. ThreeButtonParams carries the text, colours, typefaces and margins; its create method
 * fills the defaults, and its hashCode feeds the key that BaseParams.buildKey derives when no
 * customKey is set. showDialog reuses a live dialog found under that key, otherwise it constructs
 * one, and BaseDialog applies the window settings on show. Each button either passes its own
 * button constant to a listener or, with no listener, dismisses the dialog.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ColorUtil;
import app.util.ColorUtils;
import app.util.DensityUtil;
import app.util.ViewUtils;

public class ThreeButtonDialog extends BaseDialog
{
	public ThreeButtonDialog(Context context, ThreeButtonParams params)
	{
		super(context, params);
	}

	/**
	 * Lays out the button row: 36dp high, with 8dp above and below it, buttons at least 64dp wide
	 * with 8dp inner side padding, and an 8dp gap after each button.
	 */
	private void addButtons(final Context context, final ThreeButtonParams params, final LinearLayout content)
	{
		int buttonHeight = DensityUtil.dp2px(getContext(), 36f);
		int horizontalPadding = DensityUtil.dp2px(getContext(), 8f);
		int buttonPadding = DensityUtil.dp2px(getContext(), 8f);
		int minWidth = DensityUtil.dp2px(getContext(), 64f);

		// buttons
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		{
			// The 8dp padding goes on the start side of the row, so it sits on the right in a
			// right-to-left layout and on the left otherwise.
			if (ColorUtils.isRtl(context))
			{
				layout.setPadding(0, 0, buttonPadding, 0);
			}
			else
			{
				layout.setPadding(buttonPadding, 0, 0, 0);
			}
		}

		// END gravity pushes the buttons toward the end edge, so unused space falls before the
		// first button.
		layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
		layoutParams.topMargin = buttonPadding;
		layoutParams.bottomMargin = buttonPadding;

		// add buttons layout
		content.addView(layout, layoutParams);

		if (params.firstButtonText != null)
		{
			TextView button = new TextView(context);
			button.setTextColor(params.firstButtonColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			button.setText(params.firstButtonText);
			// This later setText call sets the label that is shown, upper-cased with the default
			// locale when allCaps is on.
			button.setText(params.allCaps ? params.firstButtonText.toUpperCase() : params.firstButtonText);
			button.setSingleLine();
			button.setGravity(Gravity.CENTER);
			button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			if (params.boldTypeface != null)
			{
				button.setTypeface(params.boldTypeface);
			}
			button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			button.setMinWidth(minWidth);

			ViewUtils.setBackground(button, params.firstButtonBackground);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					if (params.firstButtonListener != null)
					{
						// The first button reports BUTTON_NEGATIVE; any listener must dismiss the
						// dialog itself if it should close.
						params.firstButtonListener.onClick(ThreeButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
					else
					{
						ThreeButtonDialog.this.dismiss();
					}
				}
			});

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A margin on the end side keeps the 8dp gap after the button in both layout
			// directions.
			params1.setMarginEnd(buttonPadding);

			layout.addView(button, params1);
		}

		if (params.secondButtonText != null)
		{
			TextView button = new TextView(context);
			button.setTextColor(params.secondButtonColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			button.setText(params.allCaps ? params.secondButtonText.toUpperCase() : params.secondButtonText);
			button.setSingleLine();
			if (params.boldTypeface != null)
			{
				button.setTypeface(params.boldTypeface);
			}
			button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			button.setMinWidth(minWidth);
			button.setGravity(Gravity.CENTER);
			button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

			ViewUtils.setBackground(button, params.secondButtonBackground);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					if (params.secondButtonListener != null)
					{
						// The second button reports BUTTON_NEUTRAL to its listener.
						params.secondButtonListener.onClick(ThreeButtonDialog.this, DialogInterface.BUTTON_NEUTRAL);
					}
					else
					{
						ThreeButtonDialog.this.dismiss();
					}
				}
			});

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// This gap is set as a right margin, so it stays on the right side whatever the layout
			// direction.
			params1.rightMargin = buttonPadding;
			layout.addView(button, params1);
		}

		if (params.thirdButtonText != null)
		{
			TextView button = new TextView(context);
			button.setTextColor(params.thirdButtonColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			button.setText(params.thirdButtonText);
			button.setSingleLine();
			if (params.boldTypeface != null)
			{
				button.setTypeface(params.boldTypeface);
			}
			// This call sets the label that is shown, after the typeface has been applied.
			button.setText(params.allCaps ? params.thirdButtonText.toUpperCase() : params.thirdButtonText);
			button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			button.setGravity(Gravity.CENTER);
			button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			button.setMinWidth(minWidth);

			ViewUtils.setBackground(button, params.thirdButtonBackground);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					if (params.thirdButtonListener != null)
					{
						// The third button, placed last toward the end edge, reports
						// BUTTON_POSITIVE.
						params.thirdButtonListener.onClick(ThreeButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
					else
					{
						ThreeButtonDialog.this.dismiss();
					}
				}
			});

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params1.setMarginEnd(buttonPadding);

			layout.addView(button, params1);
		}
	}

	private void addCustomView(final Context context, final ThreeButtonParams params, final LinearLayout content)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The four padding fields act as margins around the custom view; create sets 0 on top and
		// 24dp on the other sides.
		layoutParams.topMargin = params.topPadding;
		layoutParams.leftMargin = params.leftPadding;
		layoutParams.rightMargin = params.rightPadding;
		layoutParams.bottomMargin = params.bottomPadding;
		content.addView(params.customView, layoutParams);
	}

	private void addMessage(final Context context, final ThreeButtonParams params, final LinearLayout content)
	{
		// message
		TextView messageView = new TextView(context);
		messageView.setTextColor(params.messageColor);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
		messageView.setText(params.message);
		// The extra spacing is added to each line first, then the height is scaled by the
		// multiplier, which defaults to 1.2.
		messageView.setLineSpacing(params.lineSpacingExtra, params.lineSpacingMultiplier);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins below are written into the same params object the view was added with,
		// before any layout pass, so they still take effect: 24dp on the left, right and bottom,
		// none on top.
		content.addView(messageView, layoutParams);
		{
			layoutParams.topMargin = 0;
			int margin = DensityUtil.dp2px(context, 24);
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = margin;
			layoutParams.bottomMargin = margin;
		}
	}

	public static void showDialog(final Activity activity, final ThreeButtonParams params)
	{
		// Returns without showing when the activity is finishing.
		if (activity.isFinishing()) return;

		// try get dialog
		BaseDialog dialog = activeDialogs.get(params.buildKey(activity));
		if (dialog == null)
		{
			dialog = new ThreeButtonDialog(activity, params);
		}

		dialog.show();
	}

	@Override
	protected View createContentView(final Context context, final BaseParams baseParams)
	{
		ThreeButtonParams params = (ThreeButtonParams) baseParams;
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
			// A reused custom view is detached from its old parent first, because addView throws
			// for a view that already has one.
			if (params.customView.getParent() != null)
			{
				((ViewGroup) params.customView.getParent()).removeView(params.customView);
			}

			addCustomView(context, params, content);
		}

		// buttons
		if (params.thirdButtonText != null || params.firstButtonText != null || params.secondButtonText != null)
		{
			addButtons(context, params, content);
		}

		return content;
	}

	public void addTitle(final Context context, final ThreeButtonParams params, final LinearLayout content)
	{
		// title
		TextView titleView = new TextView(context);
		titleView.setTextColor(params.titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
		titleView.setText(params.title);
		// The title wraps its content and is limited to two lines, so a long title is cut after
		// the second line.
		titleView.setMaxLines(2);
		if (params.titleTypeface != null)
		{
			titleView.setTypeface(params.titleTypeface);
		}

		// add title view

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.addView(titleView, layoutParams);
		{
			// These margins are set after addView on the same params object, giving 24dp on each
			// side and 20dp below, with the title pinned to the start edge.
			layoutParams.topMargin = 0;
			layoutParams.rightMargin = layoutParams.leftMargin = DensityUtil.dp2px(context, 24);
			layoutParams.bottomMargin = DensityUtil.dp2px(context, 20F);
			layoutParams.gravity = Gravity.START;
		}
	}

	public static class ThreeButtonParams extends BaseParams
	{
		// title
		public String title;
		public int titleColor;
		public int titleTextSize;
		public Typeface titleTypeface;

		// message
		public String message;
		public int messageColor;
		public float messageTextSize;

		// buttons
		public DialogInterface.OnClickListener firstButtonListener;
		public Drawable firstButtonBackground;
		public int firstButtonColor;
		public String firstButtonText;

		public DialogInterface.OnClickListener secondButtonListener;
		public Drawable secondButtonBackground;
		public int secondButtonColor;
		public String secondButtonText;

		public DialogInterface.OnClickListener thirdButtonListener;
		public Drawable thirdButtonBackground;
		public int thirdButtonColor;
		public String thirdButtonText;

		public float buttonTextSize;

		public View customView;

		public Typeface boldTypeface;

		{
			// Every ThreeButtonParams starts with allCaps and stacked on; create does not change
			// them, so button labels are upper-cased unless a caller turns allCaps off.
			allCaps = true;
			stacked = true;
		}

		/**
		 * Margins around the custom view, in pixels.
		 */
		public int topPadding, leftPadding, rightPadding, bottomPadding;
		/**
		 * Passed to setLineSpacing for the message: the multiplier defaults to 1.2 and the extra
		 * spacing to 0.
		 */
		public float lineSpacingMultiplier = 1.2f, lineSpacingExtra;

		public static ThreeButtonParams create(final Context context)
		{
			ThreeButtonParams params = new ThreeButtonParams();

			// The only content padding set here is 24dp at the top, which gives the title its
			// space from the dialog edge.
			params.paddingTop = DensityUtil.dp2px(context, 24);

			params.width = -10;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.background = new ColorDrawable(0xffffffff);

			params.cancelable = true;
			params.titleTextSize = DensityUtil.sp2px(context, 20F);
			params.messageTextSize = DensityUtil.sp2px(context, 16F);
			params.buttonTextSize = DensityUtil.sp2px(context, 14);
			// The title uses the medium sans-serif family, and all three buttons use the default
			// bold typeface.
			params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			params.boldTypeface = Typeface.DEFAULT_BOLD;
			params.canceledOnTouchOutside = true;
			params.dimAmount = 0.35F;

			// message
			params.messageColor = 0xff666666;

			// button
			params.firstButtonBackground = ColorUtil.createStateDrawable(0x00000000, 0x1a1a9ef1);
			params.firstButtonColor = 0xff1a9ef1;
			params.secondButtonBackground = ColorUtil.createStateDrawable(0x00000000, 0x1a1a9ef1);
			params.secondButtonColor = 0xff1a9ef1;
			params.thirdButtonBackground = ColorUtil.createStateDrawable(0x00000000, 0x1a1a9ef1);
			params.thirdButtonColor = 0xff1a9ef1;

			params.titleColor = 0xff000000;

			{
				params.topPadding = 0;
				// Matches the 24dp side margins used for the title and the message.
				params.leftPadding = params.rightPadding = params.bottomPadding = DensityUtil.dp2px(context, 24);
			}

			return params;
		}

		@Override
		public int hashCode()
		{
			// Starts from the identity hash, so two params objects with equal fields still get
			// different hashes, and so different default keys.
			int result = super.hashCode();
			// Each step multiplies the running value by 31 and adds the next field, treating null
			// as 0; for example, starting from 1 with a null message gives 31, and a messageColor
			// of 0 then gives 961. int overflow wraps without error.
			result = 31 * result + (message == null ? 0 : message.hashCode());
			result = 31 * result + messageColor;
			result = 31 * result + (firstButtonText == null ? 0 : firstButtonText.hashCode());
			result = 31 * result + (secondButtonText == null ? 0 : secondButtonText.hashCode());
			result = 31 * result + (customView == null ? 0 : customView.hashCode());
			result = 31 * result + firstButtonColor;
			result = 31 * result + secondButtonColor;
			result = 31 * result + (thirdButtonText == null ? 0 : thirdButtonText.hashCode());
			result = 31 * result + thirdButtonColor;
			result = 31 * result + (title == null ? 0 : title.hashCode());
			result = 31 * result + titleColor;
			result = 31 * result + topPadding;
			result = 31 * result + bottomPadding;
			result = 31 * result + leftPadding;
			result = 31 * result + rightPadding;

			return result;
		}
	}
}
