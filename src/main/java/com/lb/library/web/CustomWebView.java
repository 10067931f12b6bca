/*
 * WebView whose action modes run through wrappers that log and swallow any exception thrown by the
 * caller's ActionMode callback, returning fixed fallback values instead. Every startActionMode and
 * startActionModeForChild overload passes its callback through wrapCallback before it reaches the
 * framework. Below API 23 the view is also built on a context derived from a blank Configuration
 * rather than on the given context.
 */
package com.lb.library.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import app.util.DebugConfig;

// 包装 ActionMode 回调，捕获回调中抛出的异常
public class CustomWebView extends WebView {

  public CustomWebView(Context context, AttributeSet attrs) {
    super(createCompatContext(context), attrs);
  }

  /**
   * Below API 23 this returns a new context made by createConfigurationContext with an empty
   * Configuration; from 23 on, the context passes through unchanged.
   */
  public static Context createCompatContext(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return context.createConfigurationContext(new Configuration());
    }
    return context;
  }

  private ActionMode.Callback wrapCallback(ActionMode.Callback callback) {
    // The SDK check comes first, so instanceof Callback2, a class added in API 23, is never
    // evaluated on older devices. On 23 and above a null callback takes the Callback2 path, where
    // casting null succeeds and the wrapper treats every call as having no delegate; below 23,
    // null goes to SafeCallbackWrapper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && (callback == null || callback instanceof ActionMode.Callback2)) {
      return new SafeCallback2Wrapper((ActionMode.Callback2) callback);
    } else {
      return new SafeCallbackWrapper(callback);
    }
  }

  @Override
  public ActionMode startActionMode(ActionMode.Callback callback) {
    return super.startActionMode(wrapCallback(callback));
  }

  @Override
  public ActionMode startActionMode(ActionMode.Callback callback, int type) {
    return super.startActionMode(wrapCallback(callback), type);
  }

  @Override
  public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
    return super.startActionModeForChild(originalView, wrapCallback(callback));
  }

  @Override
  public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
    return super.startActionModeForChild(originalView, wrapCallback(callback), type);
  }

  /**
   * Wraps a plain Callback. On failure or a null delegate, create and item-click report true, so
   * the mode still starts and the click counts as handled, while prepare reports false, meaning
   * the menu was not updated.
   */
  private static class SafeCallbackWrapper implements ActionMode.Callback {

    private final ActionMode.Callback callback;

    public SafeCallbackWrapper(ActionMode.Callback callback) {
      this.callback = callback;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      if (callback != null) {
        try {
          return callback.onActionItemClicked(mode, item);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
          return true;
        }
      }
      return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      if (callback != null) {
        try {
          return callback.onCreateActionMode(mode, menu);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
          return true;
        }
      }
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Destroy returns nothing, so an exception here is only logged.
      if (callback != null) {
        try {
          callback.onDestroyActionMode(mode);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
        }
      }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      if (callback != null) {
        try {
          return callback.onPrepareActionMode(mode, menu);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
          return false;
        }
      }
      return false;
    }
  }

  /**
   * Same fallbacks as SafeCallbackWrapper, plus onGetContentRect for floating action modes; used
   * only on API 23 and above.
   */
  private class SafeCallback2Wrapper extends ActionMode.Callback2 {

    private final ActionMode.Callback2 callback;

    SafeCallback2Wrapper(ActionMode.Callback2 callback) {
      this.callback = callback;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      if (callback != null) {
        try {
          return callback.onActionItemClicked(mode, item);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
          return true;
        }
      }
      return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      if (callback != null) {
        try {
          return callback.onCreateActionMode(mode, menu);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
          return true;
        }
      }
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      if (callback != null) {
        try {
          callback.onDestroyActionMode(mode);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
        }
      }
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, android.graphics.Rect outRect) {
      // When the delegate is missing or throws, outRect stays as it was passed in, because the
      // default implementation in super is not called.
      if (callback != null) {
        try {
          callback.onGetContentRect(mode, view, outRect);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
        }
      }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      if (callback != null) {
        try {
          return callback.onPrepareActionMode(mode, menu);
        } catch (Exception e) {
          DebugConfig.logException("CustomActionCallBack", e);
          return false;
        }
      }
      return false;
    }
  }
}
