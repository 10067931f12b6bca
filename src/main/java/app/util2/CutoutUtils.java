/*
 * Lets an activity's window lay out into the display cutout area. From API 28 it uses the platform
 * short-edges cutout mode. On API 26 and 27, for the brand that DeviceBrand checks, it wraps the
 * window's layout attributes in a vendor LayoutParamsEx class found by reflection and adds a
 * vendor flag. Older versions and other brands are left untouched.
 */
package app.util2;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.util.DeviceBrand;

public class CutoutUtils {

  private static void addHuaweiNotchFlag(Window window) {
    if (window == null) {
      return;
    }
    // The vendor class is reached only through reflection. On devices without it, the lookup
    // throws and the catch only logs.
    final WindowManager.LayoutParams attrs = window.getAttributes();
    try {
      Class<?> layoutParamsExCls = Class.forName(
          "com.huawei.android.view.LayoutParamsEx");
      Constructor<?> con = layoutParamsExCls
          .getConstructor(WindowManager.LayoutParams.class);
      Object layoutParamsExObj = con.newInstance(attrs);
      Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
      method.invoke(layoutParamsExObj,
          65536);
    } catch (Exception e) {
      Log.e("test", "other Exception");
    }
  }
  public static void enableNotchScreen(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      CutoutUtils.setCutoutShortEdges(activity.getWindow());
    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DeviceBrand.isHuawei()){
      CutoutUtils.addHuaweiNotchFlag(activity.getWindow());
    }
  }

  private static void setCutoutShortEdges(Window window) {
    if (window == null) {
      return;
    }
    // The attributes object is changed and then passed back, because changes to it take effect on
    // the window through setAttributes.
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    window.setAttributes(lp);
  }


}
