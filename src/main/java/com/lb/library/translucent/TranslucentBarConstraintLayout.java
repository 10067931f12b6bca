/*
 * Constraint layout that turns the system-window insets it receives into padding only on the sides
 * its flags allow, and forwards each incoming WindowInsets to the listeners held by its
 * TranslucentInsetsHelper. The flags are set from XML attributes at construction or by the setters
 * later, and both write into the same helper. Both inset paths, computeSystemWindowInsets and the
 * older fitSystemWindows, consult that helper before the framework applies padding. By default the
 * top (status bar) inset is dropped and the left, right and bottom insets are kept.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import music.amplifier.volume.booster.equalizer.R;
import app.util.ViewUtils;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {
  /**
   * Holds the side flags and the listener list; one instance per view, shared by the XML reader,
   * the setters and every inset callback.
   */
  private final TranslucentInsetsHelper insetsHelper = new TranslucentInsetsHelper();

  public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (attrs != null) {
      // Each attribute falls back to the helper's current value, so an attribute left out of the
      // XML keeps the helper's default.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarConstraintLayout, defStyleAttr, 0);
      insetsHelper.allowStatusBarPadding = typedArray.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding, insetsHelper.allowStatusBarPadding);
      insetsHelper.allowNavigationBarPadding = typedArray.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding, insetsHelper.allowNavigationBarPadding);
      insetsHelper.allowNavigationBarPaddingLeft = typedArray.getBoolean(R.styleable.TranslucentBar_allowNavigationBarPaddingLeft, insetsHelper.allowNavigationBarPaddingLeft);
      insetsHelper.allowNavigationBarPaddingRight = typedArray.getBoolean(R.styleable.TranslucentBar_allowNavigationBarPaddingRight, insetsHelper.allowNavigationBarPaddingRight);
      insetsHelper.allowNavigationBarPaddingBottom = typedArray.getBoolean(R.styleable.TranslucentBar_allowNavigationBarPaddingBottom, insetsHelper.allowNavigationBarPaddingBottom);
      typedArray.recycle();
    }
  }

  @Override
  public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
    // Super fills outLocalInsets first; zeroing has to come after, or super would write the
    // disabled sides back and they would get padding again.
    WindowInsets windowInsets = super.computeSystemWindowInsets(in, outLocalInsets);
    insetsHelper.applyInsetsPadding(outLocalInsets, ViewUtils.isRtl(this));
    return windowInsets;
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
    // Older inset path: the rect is trimmed before super turns it into padding.
    insetsHelper.applyInsetsPadding(insets, ViewUtils.isRtl(this));
    return super.fitSystemWindows(insets);
  }

  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    // Listeners receive the WindowInsets as they arrived, not the side-trimmed rect, and they get
    // them before super handles them.
    insetsHelper.dispatchInsets(insets);
    return super.onApplyWindowInsets(insets);
  }

  /**
   * Left empty so no outside listener can take the place of this view's own onApplyWindowInsets,
   * which the framework skips when a listener is set.
   */
  @Override
  public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
    // 忽略外部监听，insets 由内部处理
  }

  public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
    insetsHelper.allowNavigationBarPadding = allowNavigationBarPadding;
  }

  public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
    insetsHelper.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;
  }

  public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
    insetsHelper.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;
  }

  public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
    insetsHelper.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;
  }

  public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
    insetsHelper.allowStatusBarPadding = allowStatusBarPadding;
  }
}
