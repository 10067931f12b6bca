/*
 * Wraps subclass content in a shared dialog frame with a tap-to-dismiss cancel area and a themed
 * content container. Subclasses supply a layout id through getLayoutId and wire up the inflated
 * view in bindContent. setupLayout builds the frame on its first call; on later calls it only
 * swaps the content. show() then sizes the window to fill the screen, with a transparent
 * background, 0.6 dim and no window animation.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import music.amplifier.volume.booster.equalizer.R;

import app.util.WindowStyleUtils;

public abstract class FullScreenDialog extends Dialog {

  protected View rootView;
  protected FrameLayout container;
  protected final boolean fullScreen;
  protected final boolean darkTheme;

  public FullScreenDialog(Context context, boolean darkTheme, boolean fullScreen) {
    // The fullScreen flag picks the dialog theme here, and it also decides below whether the
    // status bar gets styled.
    super(context, fullScreen ? R.style.fullScreenDialogTheme : R.style.dialogTheme);
    this.fullScreen = fullScreen;
    this.darkTheme = darkTheme;
  }

  protected abstract int getLayoutId();

  private void onCancelClick(View v) {
    dismiss();
  }

  protected abstract void bindContent(View contentView);

  /**
   * Passed as the last argument to WindowStyleUtils.setStatusBarStyle in full-screen mode;
   * subclasses can override it.
   */
  protected int getStatusBarColor() {
    return Color.TRANSPARENT;
  }

  /**
   * Returns true for every event, so the content container swallows all touches it receives.
   */
  private static boolean consumeTouch(View v, MotionEvent event) {
    // Consume touches so they don't fall through to the views behind the content
    return true;
  }

  protected final void setupLayout() {
    // rootView is null only on the first call; later calls keep the frame and its listeners and
    // skip to removing the old content.
    if (rootView == null) {
      rootView = getLayoutInflater().inflate(R.layout.full_screen_dialog, null);
      rootView.findViewById(R.id.cancelArea).setOnClickListener(this::onCancelClick);
      container = rootView.findViewById(R.id.contentContainer);
      container.setOnTouchListener((v, event) -> consumeTouch(v, event));
      container.setBackgroundResource(darkTheme ? R.drawable.dark_background : R.drawable.light_background);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      setContentView(rootView, params);

      // Status bar styling runs only in full-screen mode, and only when a window exists;
      // !darkTheme is passed as a flag alongside getStatusBarColor().
      if (fullScreen) {
        Window window = getWindow();
        if (window != null) {
          WindowStyleUtils.setStatusBarStyle(window, false, Color.TRANSPARENT, true, !darkTheme, getStatusBarColor());
        }
      }
    } else {
      container.removeAllViews();
    }


    // Content is inflated fresh on every call at full width and wrapped height, and bindContent
    // sees it only after it is attached to the container.
    View contentView = getLayoutInflater().inflate(getLayoutId(), null);
    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    container.addView(contentView, contentParams);
    bindContent(contentView);

  }

  protected void applyWindowStyle(Window window) {
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.horizontalMargin = 0;
    params.dimAmount = 0.6f;
    params.windowAnimations = 0; // No animation
    window.setAttributes(params);
  }

  @Override
  public void show() {
    // Runs after super.show(), so every show reapplies the full-screen size, dim and animation
    // settings.
    super.show();
    if (getWindow() != null) {
      applyWindowStyle(getWindow());
    }
  }
}
