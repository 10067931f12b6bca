/*
 * Builds the two ongoing notifications the app posts: one with an edge-lighting toggle, and one
 * that shows either equalizer controls or volume presets depending on the stored notify style. On
 * Android O and later, each builder creates its low-importance channel once. It then fills
 * separate collapsed and expanded RemoteViews whose layout variant follows a night-mode flag,
 * whose direction follows the locale and whose buttons carry PendingIntents from the inherited
 * getters. The NotificationManager is fetched lazily and shared by both builders. Toggle state,
 * effect name, bass, virtualizer and volume level are read at build time, so a new notification
 * must be built to show changes.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.NightModeManager;

import app.feedback.EqualizerUtil;

import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util.ColorUtils;
import app.util.DeviceUtils;

import app.util2.AppSettings;
import app.util.LargeIconUtils;
import app.util2.VolumeFormatter;

/**
 * app主通知栏的管理类，包括边光、均衡器、音量调节
 */
@Keep
public class NotificationHelper extends BaseNotificationHelper {

	/**
	 * Fetched on the first call made on Android O or later and reused afterwards by both builders.
	 */
	private NotificationManager mNotificationManager;

    @Override
    public Notification getEdgeLightingNotification(Context context) {
        // Edge lighting on selects index 1 of the toggle icon pair (on), off selects index 0.
        int dayOrNight = AppSettings.getInstance().isLightingEnable() ? 1 : 0;

        int toggleImage = ThemeManager.getInstance().getTheme().getSwitchDrawables()[dayOrNight];

        // Collapsed and expanded views are two separate but identical RemoteViews objects.
        RemoteViews smallRemoteViews = createEdgeContentViews(context, toggleImage);
        RemoteViews bigRemoteViews = createEdgeContentViews(context, toggleImage);


        // The package name given here is only a first channel id; setChannelId below replaces it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,context.getPackageName());
        // Channels exist only from Android O on; the channel is created once and then looked up by
        // id, so later changes to its name or importance are not applied here. Older versions
        // instead pass 0 through builder.setDefaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // This id must match the one passed to builder.setChannelId below, or the notification is posted
            // to a channel that does not exist.
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("edge_channel");
            if (notificationChannel == null) {
                // With IMPORTANCE_LOW the notification posts silently, and on O and later this
                // importance, not setPriority, governs how it interrupts.
                notificationChannel = new NotificationChannel("edge_channel","Edge channel",NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }else {
            builder.setDefaults(0);
        }


        // setOngoing keeps the notification from being swiped away, and setShowWhen(false) hides
        // the timestamp. Group2 keeps it apart from the equalizer notification in group1.
        builder.setCustomContentView(smallRemoteViews)
                .setCustomBigContentView(bigRemoteViews)
                .setLargeIcon(LargeIconUtils.getLargeIcon(context))
                .setSmallIcon(R.drawable.notify_icon)
                .setOngoing(true)
                .setGroup("group2")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setChannelId("edge_channel")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setOnlyAlertOnce(false)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        return builder.build();
    }

    /**
     * This builder asks NightModeManager with the context each time, whereas the equalizer and
     * volume builders read the cached flag; a true result selects the light layout.
     */
    private RemoteViews createEdgeContentViews(Context context, int toggleImage) {
        RemoteViews remoteViews = null;
        NightModeManager nightMode = NightModeManager.getInstance();
        if (nightMode.isNightModeActive(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_edge_small_light);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_edge_small_dark);
        }

        if (DeviceUtils.isTablet()) {
            // Color 0 is fully transparent, so on tablets the row drops its own background.
            remoteViews.setInt(R.id.layout_notify, "setBackgroundColor", 0);
        }

        // 布局反转
        boolean rtl = ColorUtils.isRtl(context);
        remoteViews.setInt(R.id.layout_notify, "setLayoutDirection", rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        remoteViews.setOnClickPendingIntent(R.id.notify_toggle, getEdgeToggleIntent(context));

        //通知栏推出按钮广播操作  
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, getEdgeStopIntent(context));

        // The icon reflects the state read when the notification was built, not live state.
        remoteViews.setImageViewResource(R.id.notify_toggle, toggleImage);
        remoteViews.setTextViewText(R.id.notify_edge, context.getString(R.string.edge_lighting));
        return remoteViews;
    }


	@Override
    public Notification getNotification(Context context) {
        ThemeManager manager = ThemeManager.getInstance();

        // Index 1 of this pair marks the selected volume preset and index 0 the others.
        int[] volumeIconRes = manager.getTheme().getVolumeDrawables();
        // Only the volume layout uses this color, and it stays white for both night and day
        // layouts.
        int textColor = Color.WHITE;

        boolean equalizerEnabled = EqualizerDataHelper.getInstance().isEqualizerEnabled();
        // Index 1 of the toggle pair means the equalizer is on, as with the edge toggle.
        int toggleIndex = equalizerEnabled ? 1 : 0;

        int toggleImage = manager.getTheme().getSwitchDrawables()[toggleIndex];

        String effectName = EqualizerDataHelper.getInstance().getCurrentEffect().getDisplayName(context);


        // Both values are scaled by 100 and truncated, so 0.456 shows as 45% and 0.999 as 99%.
        String bassText = (int) (EqualizerDataHelper.getInstance().getBassBoostValue() * 100) + "%";
        String virtualText = (int) (EqualizerDataHelper.getInstance().getVirtualizerValue() * 100) + "%";


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // The equalizer notification has its own channel id, which must match setChannelId
            // below.
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("music_play_channel");
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("music_play_channel","Music channel",NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }else {
            builder.setDefaults(0);
        }

        RemoteViews smallRemoteViews;
        RemoteViews bigRemoteViews;
        // Any value other than 0 selects the volume layouts.
        if (AppSettings.getInstance().getNotifyStyle() == 0) { // 均衡器模式
            smallRemoteViews = createEffectSmallContentViews(context, toggleImage, effectName, bassText, virtualText);
            bigRemoteViews = createEffectBigContentViews(context, toggleImage, effectName, bassText, virtualText);
        } else {    // 音量调节模式
            int[][] volumeSteps = EqualizerUtil.volumeStepsLong;
            float curVol = EqualizerDataHelper.getInstance().getAudioVolume();
            float volProgress = EqualizerDataHelper.getInstance().getVolume();
            // This step index chooses which of the eight preset buttons is highlighted and which
            // score is shown as text.
            int level = EqualizerUtil.findStepIndex(curVol, volProgress, volumeSteps);

            // Concatenation with an empty string turns the display score into text.
            String volumeText = "" + VolumeFormatter.getDisplayScore(level);

            smallRemoteViews = createVolumeSmallContentViews(context, volumeText);
            bigRemoteViews = createVolumeBigContentViews(context, volumeText, volumeIconRes, level, textColor);
        }



        // The ticker carries the effect name. As with the edge notification, the channel id set
        // here overrides the package name given to the builder.
        builder.setCustomContentView(smallRemoteViews)
                .setCustomBigContentView(bigRemoteViews)
                .setLargeIcon(LargeIconUtils.getLargeIcon(context))
                .setSmallIcon(R.drawable.notify_icon)
                .setOngoing(true)
                .setGroup("group1")
                .setTicker(effectName)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setChannelId("music_play_channel")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setOnlyAlertOnce(false)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        return builder.build();
    }

    /**
     * The collapsed equalizer view puts each label and value into one text, as the label, then ":
     * ", then the value.
     */
    private RemoteViews createEffectSmallContentViews(Context context, int toggleImage, String effectName, String bassText, String virtualText) {
        RemoteViews remoteViews = null;
        NightModeManager nightMode = NightModeManager.getInstance();
        // The cached flag is used here, and a true result picks the light layout.
        if (nightMode.isCachedNightMode()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_light);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_dark);
        }

        if (DeviceUtils.isTablet()) {
            remoteViews.setInt(R.id.layout_notify, "setBackgroundColor", 0);
        }

        // 布局反转
        boolean rtl = ColorUtils.isRtl(context);
        remoteViews.setInt(R.id.layout_notify, "setLayoutDirection", rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);


        // Toggle and exit are the only actions in the collapsed view; preset switching and bass or
        // virtualizer steps are in the expanded view.
        remoteViews.setOnClickPendingIntent(R.id.notify_toggle, getToggleIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));  //通知栏推出按钮广播操作


        remoteViews.setImageViewResource(R.id.notify_toggle, toggleImage);

        remoteViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.effect_setting) + ": " + effectName);
        remoteViews.setTextViewText(R.id.notify_bass_name, context.getString(R.string.zenlelor_bass) + ": " + bassText);
        remoteViews.setTextViewText(R.id.notify_virtual_name, context.getString(R.string.zenlelor_virtual) + ": " + virtualText);


        // On Android 12 and later the image view is hidden.
        if (VersionUtils.isAndroid12OrLater()) {
            remoteViews.setViewVisibility(R.id.notify_image, View.GONE);
        }
        return remoteViews;
    }

    /**
     * rtl is computed first because the arrow icons are chosen inside the layout branch. In
     * right-to-left layouts the previous button gets the next icon and the next button gets the
     * previous icon, matching the mirrored order. The light layout uses the _2 icon set.
     */
    private RemoteViews createEffectBigContentViews(Context context, int toggleImage, String effectName, String bassText, String virtualText) {
        // 布局反转
        boolean rtl = ColorUtils.isRtl(context);
        RemoteViews remoteViews = null;
        NightModeManager nightMode = NightModeManager.getInstance();
        if (nightMode.isCachedNightMode()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_light);
            remoteViews.setImageViewResource(R.id.notify_effect_previous, rtl ? R.drawable.notification_effect_next_2 : R.drawable.notification_effect_previous_2);
            remoteViews.setImageViewResource(R.id.notify_effect_next, rtl ? R.drawable.notification_effect_previous_2 : R.drawable.notification_effect_next_2);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_dark);
            remoteViews.setImageViewResource(R.id.notify_effect_previous, rtl ? R.drawable.notification_effect_next : R.drawable.notification_effect_previous);
            remoteViews.setImageViewResource(R.id.notify_effect_next, rtl ? R.drawable.notification_effect_previous : R.drawable.notification_effect_next);
        }

        if (DeviceUtils.isTablet()) {
            remoteViews.setInt(R.id.layout_notify, "setBackgroundColor", 0);
        }

        // 布局反转

        remoteViews.setInt(R.id.layout_notify, "setLayoutDirection", rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        remoteViews.setOnClickPendingIntent(R.id.notify_toggle, getToggleIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));  //通知栏推出按钮广播操作  

        remoteViews.setOnClickPendingIntent(R.id.notify_effect_previous, getEffectPreviousIntent(context));  //上一组音效
        remoteViews.setOnClickPendingIntent(R.id.notify_effect_next, getEffectNextIntent(context));  //下一组音效

        // 低音炮、环绕
        remoteViews.setOnClickPendingIntent(R.id.notify_bass_deduct, getBassSubtractionIntent(context));  //-bass
        remoteViews.setOnClickPendingIntent(R.id.notify_bass_added, getBassAdditionIntent(context));  //+bass
        remoteViews.setOnClickPendingIntent(R.id.notify_virtual_deduct, getVirtualSubtractionIntent(context)); //卡片环绕减
        remoteViews.setOnClickPendingIntent(R.id.notify_virtual_added, getVirtualAdditionIntent(context)); //卡片环绕加

        remoteViews.setImageViewResource(R.id.notify_toggle, toggleImage);

        // Unlike the collapsed view, values and their labels go to separate views here.
        remoteViews.setTextViewText(R.id.notify_effect_name, effectName);
        remoteViews.setTextViewText(R.id.notify_bass_name, bassText);
        remoteViews.setTextViewText(R.id.notify_virtual_name, virtualText);

        remoteViews.setTextViewText(R.id.notify_effect_msg, context.getString(R.string.equalizer));
        remoteViews.setTextViewText(R.id.notify_bass_msg, context.getString(R.string.zenlelor_bass));
        remoteViews.setTextViewText(R.id.notify_virtual_msg, context.getString(R.string.zenlelor_virtual));

        if (VersionUtils.isAndroid12OrLater()) {
            remoteViews.setViewVisibility(R.id.notify_image, View.GONE);
        }

        return remoteViews;
    }

    /**
     * 创建音量调节小界面
     */
    private RemoteViews createVolumeSmallContentViews(Context context, String volumeText) {
        // Only the exit button gets a click action; the volume score and app name are the sole
        // content.
        RemoteViews remoteViews = null;
        NightModeManager nightMode = NightModeManager.getInstance();
        if (nightMode.isCachedNightMode()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_light);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_dark);
        }

        if (DeviceUtils.isTablet()) {
            remoteViews.setInt(R.id.layout_notify, "setBackgroundColor", 0);
        }

        // 布局反转
        boolean rtl = ColorUtils.isRtl(context);
        remoteViews.setInt(R.id.layout_notify, "setLayoutDirection", rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        //通知栏推出按钮广播操作  
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));

        remoteViews.setTextViewText(R.id.notify_volume, volumeText);
        remoteViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.app_name_booster));


        if (VersionUtils.isAndroid12OrLater()) {
            remoteViews.setViewVisibility(R.id.notify_image, View.GONE);
        }
        return remoteViews;
    }

    /**
     * 创建音量调节大界面
     */
    private RemoteViews createVolumeBigContentViews(Context context, String volumeText, int[] volumeIconRes, int volumeLevel, int textColor) {
        RemoteViews remoteViews = null;
        NightModeManager nightMode = NightModeManager.getInstance();
        if (nightMode.isCachedNightMode()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_light);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_dark);
        }

        if (DeviceUtils.isTablet()) {
            remoteViews.setInt(R.id.layout_notify, "setBackgroundColor", 0);
        }

        // 布局反转
        boolean rtl = ColorUtils.isRtl(context);
        remoteViews.setInt(R.id.layout_notify, "setLayoutDirection", rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        //通知栏推出按钮广播操作  
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));

        // 点击监听
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_mute, getVolumeMuteIntent(context));
        // Each preset button gets its own PendingIntent from the inherited getters, in the same
        // order as the highlight checks below.
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_30, getVolume30Intent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_60, getVolume60Intent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_100, getVolume100Intent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_125, getVolume125Intent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_150, getVolume150Intent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_175, getVolume175Intent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_volume_max, getVolumeMaxIntent(context));

        // 音量状态
        remoteViews.setImageViewResource(R.id.notify_volume_mute_bg, volumeIconRes[volumeLevel == 0 ? 1 : 0]);
        // volumeIconRes[1] marks the button whose position equals volumeLevel and [0] the rest, so
        // level 3 highlights the 100 button. A level outside 0 to 7 leaves all eight
        // unhighlighted.
        remoteViews.setImageViewResource(R.id.notify_volume_30_bg, volumeIconRes[1 == volumeLevel ? 1 : 0]);
        remoteViews.setImageViewResource(R.id.notify_volume_60_bg, volumeIconRes[2 == volumeLevel ? 1 : 0]);
        remoteViews.setImageViewResource(R.id.notify_volume_100_bg, volumeIconRes[3 == volumeLevel ? 1 : 0]);
        remoteViews.setImageViewResource(R.id.notify_volume_125_bg, volumeIconRes[4 == volumeLevel ? 1 : 0]);
        remoteViews.setImageViewResource(R.id.notify_volume_150_bg, volumeIconRes[5 == volumeLevel ? 1 : 0]);
        remoteViews.setImageViewResource(R.id.notify_volume_175_bg, volumeIconRes[6 == volumeLevel ? 1 : 0]);
        remoteViews.setImageViewResource(R.id.notify_volume_max_bg, volumeIconRes[7 == volumeLevel ? 1 : 0]);

        // The same color goes to every label, but only the mute and max labels get text here; the
        // others keep the text from the layout.
        remoteViews.setTextColor(R.id.notify_volume_mute_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_30_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_60_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_100_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_125_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_150_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_175_text, textColor);
        remoteViews.setTextColor(R.id.notify_volume_max_text, textColor);

        remoteViews.setTextViewText(R.id.notify_volume, volumeText);
        remoteViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.app_name_booster));
        remoteViews.setTextViewText(R.id.notify_volume_mute_text, context.getString(R.string.volume_item_mute));
        remoteViews.setTextViewText(R.id.notify_volume_max_text, context.getString(R.string.volume_item_max));


        // As in the other layouts, the image view is hidden on Android 12 and later.
        if (VersionUtils.isAndroid12OrLater()) {
            remoteViews.setViewVisibility(R.id.notify_image, View.GONE);
        }

        return remoteViews;
    }
}
