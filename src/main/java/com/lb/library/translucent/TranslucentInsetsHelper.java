/*
 * Holds per-side padding flags and a listener list for the translucent-bar layouts; it trims an
 * inset rect to the allowed sides and hands each listener its own copy of the incoming
 * WindowInsets.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;


public class TranslucentInsetsHelper {
  boolean allowStatusBarPadding = false;
  boolean allowNavigationBarPadding = true;
  boolean allowNavigationBarPaddingLeft = true;
  boolean allowNavigationBarPaddingRight = true;
  boolean allowNavigationBarPaddingBottom = true;

  final List<InsetsListener> insetsListeners = new ArrayList<>();

  // RTL 布局下左右两侧互换
  void applyInsetsPadding(Rect outLocalInsets, boolean isRtl) {
    if (!allowStatusBarPadding) {
      outLocalInsets.top = 0;
    }
    // allowNavigationBarPadding works as a master switch over the left, right and bottom flags.
    // Left and right mean the start and end sides: with isRtl true and the left flag off, insets
    // (0,0,42,0) become (0,0,0,0), while a left inset is kept.
    if (!allowNavigationBarPadding || !allowNavigationBarPaddingLeft) {
      if (isRtl) {
        outLocalInsets.right = 0;
      } else {
        outLocalInsets.left = 0;
      }
    }
    if (!allowNavigationBarPadding || !allowNavigationBarPaddingRight) {
      if (isRtl) {
        outLocalInsets.left = 0;
      } else {
        outLocalInsets.right = 0;
      }
    }
    if (!allowNavigationBarPadding || !allowNavigationBarPaddingBottom) {
      outLocalInsets.bottom = 0;
    }
  }

  public void dispatchInsets(WindowInsets insets) {
    for (InsetsListener insetsListener : insetsListeners) {
      // Each listener receives a fresh copy made with the WindowInsets copy constructor, not the
      // shared instance.
      insetsListener.onApplyInsets(new WindowInsets(insets));
    }
  }
}
