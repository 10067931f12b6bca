/*
 * Sets a view's right margin to clear a navigation bar, and switches an activity's decor view
 * between two modes. One mode hides both status and navigation bars; the other hides only the
 * status bar. The margin methods measure the bar through NavBarUtils and do nothing when it
 * reports none. Every method swallows failures, either logging when DebugConfig is enabled or
 * printing a stack trace.
 */
package app.util2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlelor.library.activity.base.BaseActivity;

import app.util.DebugConfig;

public class NavMarginUtils {
  /**
   * 添加右侧偏移距离以适配导航栏
   *
   * @param context 上下文
   * @param view    要添加偏移的视图
   */
  public static void addRightMarginForNavBar(Context context, View view) {
    try {
      if (view == null) {
        return;
      }

      int navigationBarHeight = NavBarUtils.getNavigationBarHeight(context);

      // When a bar is found, new FrameLayout params are built from the old ones. The copy
      // constructor chosen takes ViewGroup.LayoutParams, so only width and height carry over.
      // Other margins and gravity are replaced, leaving just a right margin equal to the bar's
      // height.
      if (navigationBarHeight > 0) {
        // 创建FrameLayout.LayoutParams
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(view.getLayoutParams());

        // 添加右侧偏移距离
        layoutParams.setMargins(0, 0, navigationBarHeight, 0);

        // 更新视图布局参数
        view.setLayoutParams(layoutParams);
        if (DebugConfig.enabled) Log.e("devlog", "VisualizerUtil 横屏时添加右侧偏移距离：" + navigationBarHeight);
      }
    } catch (Exception e) {
      if (DebugConfig.enabled) Log.e("devlog", "VisualizerUtil 添加偏移距离时异常: " + e.getMessage());
    }
  }

  /**
   * 去掉右侧偏移距离
   *
   * @param context 上下文
   * @param view    要去掉偏移的视图
   */
  public static void removeRightMargin(Context context, View view) {
    try {
      if (view == null) {
        return;
      }

      int navigationBarHeight = NavBarUtils.getNavigationBarHeight(context);

      // Acts only when a bar is detected, so without one any existing margins stay as they are.
      // Otherwise all four margins become 0, and only width and height are copied.
      if (navigationBarHeight > 0) {
        // 创建FrameLayout.LayoutParams
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(view.getLayoutParams());

        // 去掉右侧偏移距离
        layoutParams.setMargins(0, 0, 0, 0);

        // 更新视图布局参数
        view.setLayoutParams(layoutParams);
        if (DebugConfig.enabled) Log.e("devlog", "VisualizerUtil 竖屏时去掉右侧偏移距离：" + navigationBarHeight);
      }
    } catch (Exception e) {
      if (DebugConfig.enabled) Log.e("devlog", "VisualizerUtil 去掉偏移距离时异常: " + e.getMessage());
    }
  }

  /**
   * 隐藏系统UI（全屏模式）
   */
  public static void hideSystemUi(BaseActivity activity) {
    // Returns early for a null or destroyed activity, so a late lifecycle call never touches a
    // dead window.
    if (activity == null || activity.isDestroyed())
      return;
    View decorView = activity.getWindow().getDecorView();
    if (decorView == null)
      return;
    try {
      // Hides both bars and uses layout flags that keep content laid out as if the bars were
      // absent. With IMMERSIVE rather than IMMERSIVE_STICKY, an edge swipe brings the bars back
      // and clears the hide flags.
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示导航栏（状态栏保持隐藏）
   */
  public static void showSystemUi(BaseActivity activity) {
    if (activity == null || activity.isDestroyed())
      return;
    View decorView = activity.getWindow().getDecorView();
    if (decorView == null)
      return;

    try {
      // Dropping HIDE_NAVIGATION and LOW_PROFILE brings the navigation bar back, while FULLSCREEN
      // keeps the status bar hidden. The layout flags match hideSystemUi, so content does not
      // shift when switching between the two modes.
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
