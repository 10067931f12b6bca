/*
 * Context helpers for locale, layout direction, receiver registration, activity launch and
 * foreground service start. Each wraps one platform call and picks an overload or an extra flag by
 * API level or context type, so callers need no version checks of their own.
 */
package app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class ColorUtils
{
    public static int getColor2(Context context, int colorResId)
    {
        return context.getResources().getColor(colorResId);
    }

    public static boolean isChineseLanguage(Context context)
    {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean chinese = false;
        if (locale != null)
        {
            String language = locale.getLanguage();
            // Any language code beginning with zh counts, whatever the region or script of the
            // locale.
            if (language != null && language.startsWith("zh"))
            {
                chinese = true;
            }
        }
        return chinese;
    }

    // 4194304 is ApplicationInfo.FLAG_SUPPORTS_RTL
    public static boolean isRtlSupported(Context context)
    {
        return BitFlags.hasFlag(context.getApplicationInfo().flags, 4194304);
    }

    public static boolean isRtl(Context context)
    {
        // Both must hold: the current configuration reads right-to-left and the app declares RTL
        // support; either one false gives false.
        return isRtl(context.getResources().getConfiguration()) && isRtlSupported(context);
    }

    @Deprecated
    public static boolean isRtl(Configuration configuration)
    {
        Locale locale = configuration.locale;
        // The locale's direction wins when a locale is set; the configuration's own layout
        // direction is read only when locale is null.
        return (locale != null ? TextUtilsCompat.getLayoutDirectionFromLocale(locale) : configuration.getLayoutDirection()) == 1;
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean exported)
    {
        // On API 33+ the exported argument picks one of two receiver flag values; older releases
        // use the two-argument overload and ignore exported.
        if (Build.VERSION.SDK_INT >= 33)
        {
            context.registerReceiver(broadcastReceiver, intentFilter, exported ? 2 : 4);
        }
        else
        {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public static void startActivitySafely(Context context, Intent intent)
    {
        // Only a non-Activity context gets the extra flag, and an Activity starts the intent as
        // passed; the flag is added to the caller's intent object itself.
        if (!(context instanceof Activity))
        {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * foregroundServiceType is the foreground service type and is used only on API 29 and above.
     * Returns false instead of throwing when the start fails.
     */
    public static boolean startForegroundCompat(Service service, int id, Notification notification, int foregroundServiceType)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 29)
            {
                service.startForeground(id, notification, foregroundServiceType);
            }
            else
            {
                service.startForeground(id, notification);
            }
            return true;
        }
        catch (Exception e)
        {
            DebugConfig.logError("ContextUtil", e);
            return false;
        }
    }
}
