/*
 * A collection of static helpers. They discover installed music players through several
 * PackageManager queries and cache their icons. They also do color arithmetic on ARGB ints, build
 * themed dialog parameters and launcher PendingIntents, open notification listener settings, and
 * test screen size, orientation and window mode. getMusicPlayerList drives the two query methods
 * and removeMatchingPackages, and getPackageName is the single way entries are keyed by package.
 * The static icon map is shared by getMusicPlayerList, cacheIcon and getCachedIcon, and whichever
 * writer runs first creates it.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.zenlelor.library.activity.ActivityNotificationAccessGide;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.entity.MusicPlayerEntity;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;
import com.prisario.equalizer.service.EqualizerRemoteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import music.amplifier.volume.booster.equalizer.R;

import app.model.WidgetInfo;
import app.theme.ThemeManager;
import app.util.DebugConfig;
import app.util.DeviceUtils;
import dialog.ThreeButtonDialog;
import equalizer.helper.RequestCodeGenerator;

public class ColorUtils {
  /**
   * Lists broadcast receivers for the media button action, limited to one package when packageName
   * is non-empty. It keeps only receivers whose package is also in deduplicateList, and each kept
   * entry uses up its match there. A null manager yields an empty list.
   */
  public static ArrayList<ResolveInfo> queryMediaButtonReceivers(
      PackageManager manager, String packageName, ArrayList<ResolveInfo> deduplicateList) {

    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    if (!TextUtils.isEmpty(packageName)) {
      intent.setPackage(packageName);
    }

    ArrayList<ResolveInfo> resultList = new ArrayList<>();
    List<ResolveInfo> queryResults = null;

    if (manager != null) {
      queryResults = manager.queryBroadcastReceivers(intent, 0);
    }

    if (queryResults != null) {
      resultList.addAll(queryResults);
    }

    removeMatchingPackages(resultList, deduplicateList);
    return resultList;
  }

  /**
   * Works like queryMediaButtonReceivers but for media browser services. Here a null
   * deduplicateList skips filtering, so every match is returned.
   */
  public static ArrayList<ResolveInfo> queryMediaBrowserServices(
      PackageManager manager, String packageName, ArrayList<ResolveInfo> deduplicateList) {
    Intent intent = new Intent("android.media.browse.MediaBrowserService");
    if (!TextUtils.isEmpty(packageName)) {
      intent.setPackage(packageName);
    }

    ArrayList<ResolveInfo> resultList = new ArrayList<>();
    List<ResolveInfo> queryResults = null;

    if (manager != null) {
      queryResults = manager.queryIntentServices(intent, 0);
    }

    if (queryResults != null) {
      resultList.addAll(queryResults);
    }

    if (deduplicateList != null) {
      removeMatchingPackages(resultList, deduplicateList);
    }

    return resultList;
  }

  /**
   * Clamps alpha to the range 0 to 1, scales it to 0 to 255 with truncation, and replaces the top
   * byte. Example: alpha 0.5 gives 127, so 0xFF112233 becomes 0x7F112233.
   */
  public static int applyAlpha(int color, float alpha) {
    if (alpha < 0.0F) {
      alpha = 0.0F;
    }

    if (alpha > 1.0F) {
      alpha = 1.0F;
    }

    int alphaValue = (int) (alpha * 255.0F);
    return alphaValue << 24 | color & 0xFFFFFF;
  }

  /**
   * Replaces the HSV value component, so value belongs in the range 0 to 1. HSVToColor with only
   * the array returns an opaque color, so the input's alpha is not kept.
   */
  public static int setColorBrightness(int color, float value) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    hsv[2] = value;
    return Color.HSVToColor(hsv);
  }

  public static Drawable createGradientDrawable(
      float cornerRadius, int[] colors, GradientDrawable.Orientation orientation) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(cornerRadius);
    drawable.setOrientation(orientation);
    drawable.setColors(colors);
    return drawable;
  }

  // Keeps only entries whose package also appears in deduplicateList, consuming each match there
  public static void removeMatchingPackages(
      ArrayList<ResolveInfo> sourceList, ArrayList<ResolveInfo> deduplicateList) {
    // Both removals go through their iterators, so the loops stay valid while the lists shrink.
    // Example: source packages [a, a, b] against [a] keep only the first a. The second a finds the
    // list already used up, and b never matches.
    Iterator<ResolveInfo> sourceIterator = sourceList.iterator();

    while (sourceIterator.hasNext()) {
      String packageName = getPackageName((ResolveInfo) sourceIterator.next());
      boolean found = false;
      Iterator<ResolveInfo> deduplicateIterator = deduplicateList.iterator();

      while (deduplicateIterator.hasNext()) {
        if (Objects.equals(getPackageName((ResolveInfo) deduplicateIterator.next()), packageName)) {
          deduplicateIterator.remove();
          found = true;
          break;
        }
      }

      if (!found) {
        sourceIterator.remove();
      }
    }
  }

  /**
   * The dialog can be cancelled with back but not by touching outside it. Both buttons share the
   * theme's accent color and the same selector.
   */
  public static ThreeButtonDialog.ThreeButtonParams createDialogParams(Context context) {
    // Colors, text sizes and backgrounds are read from the current ThemeManager theme and
    // dimension resources at call time. After a theme change, a fresh call is needed to pick up
    // the new values.
    ThreeButtonDialog.ThreeButtonParams params =
        ThreeButtonDialog.ThreeButtonParams.create(context);
    params.background = ThemeManager.getInstance().getDialogBackground(context);
    params.titleColor = ThemeManager.getInstance().getDialogTitleColor(context);
    params.canceledOnTouchOutside = false;
    params.titleTypeface = Typeface.DEFAULT;
    params.cancelable = true;
    params.messageColor = ThemeManager.getInstance().getDialogMessageColor(context);
    params.titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size);
    params.messageTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_message_text_size);
    params.buttonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size);
    params.secondButtonColor = params.firstButtonColor = ThemeManager.getInstance().getTheme().getAccentColor();
    params.firstButtonBackground = context.getResources().getDrawable(R.drawable.simple_button_selector);
    params.secondButtonBackground = context.getResources().getDrawable(R.drawable.simple_button_selector);
    return params;
  }

  /**
   * Builds an explicit launcher intent for ActivityWelcome with the hideEnterAd extra set. The
   * request code and the final PendingIntent flags come from RequestCodeGenerator, with
   * FLAG_UPDATE_CURRENT passed in.
   */
  public static PendingIntent createLauncherIntent(Context context) {
    Intent intent = new Intent("android.intent.action.MAIN");
    intent.putExtra("hideEnterAd", true);
    intent.addCategory("android.intent.category.LAUNCHER");
    intent.setClass(context, ActivityWelcome.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    return PendingIntent.getActivity(
        context, RequestCodeGenerator.nextRequestCode(), intent, RequestCodeGenerator.withFlags(PendingIntent.FLAG_UPDATE_CURRENT));
  }

  /**
   * Maps package name to icon across calls. It stays null until getMusicPlayerList or cacheIcon
   * first writes, and until then getCachedIcon returns null.
   */
  private static Map<String, Drawable> iconCache;

  public static Drawable getCachedIcon(String packageName) {
    return iconCache == null ? null : iconCache.get(packageName);
  }

  /**
   * APP_MUSIC activities are all taken. Activities that view audio are not listed themselves;
   * instead they form a pool of packages. Media search activities, media button receivers and
   * media browser services are each kept only while their package is still in that pool, and each
   * match uses up one pool entry. The results are merged in that order.
   */
  public static List<MusicPlayerEntity> getMusicPlayerList(Activity activity) {
    List<MusicPlayerEntity> resultList = new ArrayList<>();

    try {
      ArrayList<ResolveInfo> queryResults = new ArrayList<>();
      Intent appMusicIntent = new Intent("android.intent.action.MAIN");
      appMusicIntent.addCategory("android.intent.category.APP_MUSIC");

      PackageManager manager = activity.getPackageManager();
      queryResults.addAll(manager.queryIntentActivities(appMusicIntent, 0));
      ArrayList<ResolveInfo> uniqueMatches = new ArrayList<>();

      Intent viewIntent = new Intent("android.intent.action.VIEW");
      viewIntent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
      List<ResolveInfo> viewResults = manager.queryIntentActivities(viewIntent, 0);
      uniqueMatches.addAll(viewResults);

      Intent searchIntent = new Intent("android.intent.action.MEDIA_SEARCH");
      List<ResolveInfo> searchResults = manager.queryIntentActivities(searchIntent, 0);
      ArrayList<ResolveInfo> searchMatches = new ArrayList<>();
      searchMatches.addAll(searchResults);

      // Search results are filtered first, so they use up pool entries before receivers and
      // services are checked.
      removeMatchingPackages(searchMatches, uniqueMatches);
      queryResults.addAll(searchMatches);

      ArrayList<ResolveInfo> broadcastResults = queryMediaButtonReceivers(manager, null, uniqueMatches);
      queryResults.addAll(broadcastResults);

      ArrayList<ResolveInfo> serviceResults = queryMediaBrowserServices(manager, null, uniqueMatches);
      queryResults.addAll(serviceResults);

      if (iconCache == null) {
        iconCache = new HashMap<>();
      }

      // An entry is skipped when the list already holds an equal MusicPlayerEntity, so duplicate
      // handling follows that class's equality. One fixed package is always left out. An icon is
      // loaded only for a package that is not yet cached, so an existing icon is never replaced
      // here.
      for (ResolveInfo info : queryResults) {
        String packageName = getPackageName(info);
        MusicPlayerEntity entity =
            new MusicPlayerEntity(packageName, info.loadLabel(manager).toString());
        if (!"com.alibaba.android.rimet".equals(packageName) && !resultList.contains(entity)) {
          resultList.add(entity);
          if (!iconCache.containsKey(packageName)) {
            iconCache.put(packageName, info.loadIcon(manager));
          }
        }
      }
    } catch (Exception exception) {
      // Any failure, such as a query throwing, is logged, and the players collected so far are
      // still returned.
      DebugConfig.logError("getMusicPlayerList", exception);
    }

    return resultList;
  }

  /**
   * Prefers resolvePackageName, then the activity's package (which covers activities and
   * receivers), then the service's package. It never returns null; it gives an empty string when
   * none is set or when info is null.
   */
  public static String getPackageName(ResolveInfo info) {
    if (info == null) {
      return "";
    }

    String packageName = info.resolvePackageName;
    ActivityInfo activityInfo;

    if (TextUtils.isEmpty(packageName)) {
      activityInfo = info.activityInfo;
      if (activityInfo != null) {
        packageName = activityInfo.packageName;
      }
    }

    if (TextUtils.isEmpty(packageName)) {
      ServiceInfo serviceInfo = info.serviceInfo;
      if (serviceInfo != null) {
        packageName = serviceInfo.packageName;
      }
    }

    return packageName != null ? packageName : "";
  }

  private static String toHexPadded(int value) {
    String hex = Integer.toHexString(value);
    return hex.length() == 1 ? "0" + hex : hex;
  }

  /**
   * Splits the color's hex text into channels and lowers red, green and blue by decrement,
   * clamping each at 0 and keeping alpha. Example: 0xFF336699 with decrement 64 gives ARGB 255, 0,
   * 38, 89.
   */
  public static int darkenColor(int color, int decrement) {
    String hex = toHexPadded(color);
    int alpha = Integer.parseInt(hex.substring(0, 2), 16);
    int red = Integer.parseInt(hex.substring(2, 4), 16);
    int green = Integer.parseInt(hex.substring(4, 6), 16);
    int blue = Integer.parseInt(hex.substring(6), 16);

    red -= decrement;
    if (red < 0) {
      red = 0;
    }

    green -= decrement;
    if (green < 0) {
      green = 0;
    }

    blue -= decrement;
    if (blue < 0) {
      blue = 0;
    }

    return Color.argb(alpha, red, green, blue);
  }

  public static boolean isChromeOsDevice(Context context) {
    if (context != null) {
      PackageManager manager = context.getPackageManager();
      // Tests for a system feature name. It returns false for a null context instead of throwing.
      return manager.hasSystemFeature("org.chromium.arc.device_management");
    } else {
      return false;
    }
  }

  public static boolean isNotificationListenerEnabled(Context context) {
    // True when this app's package is among those granted notification listener access.
    return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
  }

  public static boolean isLargeScreen(Context context) {
    // Compares the masked size bucket, so both large and extra-large layouts count. isPhoneLayout
    // returns the negation of this.
    return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * First tries the detail screen for EqualizerRemoteService, passing its flattened component name
   * as the standard listener extra and under the settings fragment argument keys. It returns as
   * soon as that screen starts. Otherwise, or if anything throws, it opens the general listener
   * settings when they resolve and then also starts the guide activity. The guide therefore shows
   * even when that settings screen opened.
   */
  @TargetApi(22)
  public static void openNotificationAccessSettings(Activity activity, int requestCode) {
    try {
      if (DeviceUtils.isNotificationListenerSupported()) {
        Intent intent = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS");
        String componentName =
            (new ComponentName(activity.getPackageName(), EqualizerRemoteService.class.getName())).flattenToString();
        intent.putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", componentName);

        Bundle args = new Bundle();
        args.putString(":settings:fragment_args_key", componentName);
        intent.putExtra(":settings:fragment_args_key", componentName);
        intent.putExtra(":settings:show_fragment_args", args);

        // Checking resolveActivity first avoids starting an unresolvable intent and lets control
        // fall through to the fallback path below.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
          activity.startActivityForResult(intent, requestCode);
          return;
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    try {
      Intent fallbackIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
      if (fallbackIntent.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivityForResult(fallbackIntent, requestCode);
      }

      ActivityNotificationAccessGide.start(activity);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Returns four entries in a fixed order; two of them share the same label string resource.
   */
  public static List<WidgetInfo> getWidgetList() {
    List<WidgetInfo> widgetList = new ArrayList<>();
    widgetList.add(new WidgetInfo(Widget1x1.class, R.string.Widget1x1, R.drawable.widget1x1));
    widgetList.add(new WidgetInfo(Widget4x1.class, R.string.Widget4x1, R.drawable.widget4x1));
    widgetList.add(
        new WidgetInfo(WidgetEffect4x1.class, R.string.Widget4x1, R.drawable.widget_effect_4x1));
    widgetList.add(
        new WidgetInfo(WidgetEqualizer.class, R.string.effect_setting, R.drawable.widget_equalizer));
    return widgetList;
  }

  /**
   * Tries the package's own launch intent first, then resolves a launcher activity inside the
   * package and starts it by explicit component. Any failure, including the
   * ActivityNotFoundException thrown when neither works, returns false.
   */
  public static boolean launchApp(Context context, String packageName) {
    try {
      PackageManager manager = context.getPackageManager();
      Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
      if (launchIntent != null) {
        context.startActivity(launchIntent);
        return true;
      }

      Intent activityIntent = new Intent("android.intent.action.MAIN");
      activityIntent.addCategory("android.intent.category.LAUNCHER");
      activityIntent.setPackage(packageName);

      ResolveInfo resolveInfo = manager.resolveActivity(activityIntent, 0);
      if (resolveInfo != null) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        if (activityInfo != null) {
          Intent componentIntent = new Intent();
          componentIntent.setComponent(
              new ComponentName(activityInfo.packageName, activityInfo.name));
          context.startActivity(componentIntent);
          return true;
        }
      }

      throw new ActivityNotFoundException();
    } catch (Exception exception) {
      return false;
    }
  }

  /**
   * Overwrites any icon already cached for the package. getMusicPlayerList, by contrast, only
   * fills gaps.
   */
  public static void cacheIcon(String packageName, Drawable icon) {
    if (iconCache == null) {
      iconCache = new HashMap<>();
    }
    iconCache.put(packageName, icon);
  }

  /** Whether the user lets the screen rotate with the device (auto-rotate on). */
  public static boolean isRotationEnabled(Context context) {
    // Reads the system auto-rotate setting and treats a missing value as 0, meaning off.
    return android.provider.Settings.System.getInt(context.getContentResolver(),
        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
  }

  /** Narrow screens: smallest width below 360dp. */
  public static boolean isSmallScreen(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
  }

  /** Short screens: the long side is below 640dp. */
  public static boolean isShortScreen(Context context) {
    android.content.res.Configuration configuration = context.getResources().getConfiguration();
    return Math.max(configuration.screenWidthDp, configuration.screenHeightDp) < 640;
  }

  /** Elongated screens: the long side is at least twice the short side (18:9 and longer). */
  public static boolean isWideScreen(Context context) {
    android.content.res.Configuration configuration = context.getResources().getConfiguration();
    int longSide = Math.max(configuration.screenWidthDp, configuration.screenHeightDp);
    int shortSide = Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
    // Example: a 360 by 780 dp screen gives 780 >= 720, so the result is true. The shortSide test
    // makes an unknown size of 0 report false instead of passing trivially.
    return shortSide > 0 && longSide >= shortSide * 2;
  }

  public static boolean isPhoneLayout(Context context) {
    return !isLargeScreen(context);
  }

  public static boolean isLandscapeLayout(Context context) {
    return context.getResources().getConfiguration().orientation
        == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
  }

  public static boolean isInMultiWindow(Activity activity) {
    // The version check short-circuits, so isInMultiWindowMode is never called below API 24; those
    // versions report false.
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && activity.isInMultiWindowMode();
  }
}
