/*
 * Base for the notification builders. Subclasses supply the main and edge-lighting Notification
 * objects, and the shared helpers here turn each control action from NotificationConstants into a
 * PendingIntent. Most helpers target EqualizerService through buildServicePendingIntent, so a tap
 * reaches its onStartCommand with that action; the two edge helpers go to EqualizerEdgeService
 * instead. The helpers hold no state, and each call yields a new PendingIntent with a fresh
 * request code. EqualizerService creates a NotificationHelper lazily and posts its getNotification
 * result as the foreground notification.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import com.zenlelor.library.service.EqualizerService;
import com.prisario.equalizer.service.EqualizerEdgeService;

import java.util.Locale;

public abstract class BaseNotificationHelper {
    /**
     * EqualizerService.sendNotification calls this with the application context on every
     * startForegroundCompat call, so it must return a complete, postable notification each time.
     */
    public abstract Notification getNotification(Context context);

    public abstract Notification getEdgeLightingNotification(Context context);

    /**
     * Id and display name form the pair for the main control channel; the edge pair below is a
     * second, separate channel.
     */
    protected final static String CHANNEL_ID = "music_play_channel";
    protected final static String CHANNEL_NAME = "Music channel";

    protected final static String EDGE_CHANNEL_ID = "edge_channel";
    protected final static String EDGE_CHANNEL_NAME = "Edge channel";

    /**
     * Reads the primary locale from the current configuration and returns true only when
     * TextUtilsCompat reports a right-to-left layout for it, for example true for Arabic and false
     * for English.
     */
    protected boolean isRtl(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        int state = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        return state == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Tapping the result sends ACTION_STOP_SERVICE, which makes EqualizerService release effect
     * state, exit the app context and stop itself.
     */
    protected PendingIntent getStopIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_STOP_SERVICE, null);
    }

    /**
     * Both edge helpers build through EqualizerEdgeService rather than EqualizerService, so their
     * actions never reach EqualizerService.onStartCommand.
     */
    protected PendingIntent getEdgeToggleIntent(Context context) {
        return EqualizerEdgeService.getEdgePendingIntent(context, NotificationConstants.ACTION_EQUALIZER_EDGE_ENABLE, null);
    }

    protected PendingIntent getEdgeStopIntent(Context context) {
        return EqualizerEdgeService.getEdgePendingIntent(context, NotificationConstants.ACTION_EQUALIZER_EDGE_ENABLE_STOP, null);
    }

    /**
     * Public and static, unlike most helpers here, so it can be built without a helper instance;
     * each delivery flips the equalizer's enabled state in the service.
     */
    public static PendingIntent getToggleIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_EQUALIZER_ENABLE, null);
    }

    protected PendingIntent getEffectPreviousIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_EFFECT_PREVIOUS, null);
    }

    protected PendingIntent getEffectNextIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_EFFECT_NEXT, null);
    }

    /**
     * Each volume preset maps to one step index in onStartCommand, for example
     * ACTION_CHANGE_VOLUME_175 applies step 6 of the long table. These actions skip the
     * notification refresh.
     */
    public static PendingIntent getVolume175Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_175, null);
    }

    public static PendingIntent getVolume160Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_160, null);
    }

    public static PendingIntent getVolume150Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_150, null);
    }

    public static PendingIntent getVolume125Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_125, null);
    }

    public static PendingIntent getVolume100Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_100, null);
    }

    public static PendingIntent getVolume60Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_60, null);
    }

    public static PendingIntent getVolume30Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_30, null);
    }

    public static PendingIntent getVolumeMaxIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_MAX, null);
    }

    public static PendingIntent getVolumeMuteIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VOLUME_MUTE, null);
    }

    /**
     * The bass and virtualizer helpers move their value by 0.01 per tap within 0 to 1, and enable
     * the equalizer first if needed.
     */
    protected PendingIntent getBassAdditionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_BASS_ADDITION, null);
    }

    protected PendingIntent getBassSubtractionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_BASS_SUBTRACTION, null);
    }

    protected PendingIntent getVirtualSubtractionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VIRTUAL_SUBTRACTION, null);
    }

    protected PendingIntent getVirtualAdditionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, NotificationConstants.ACTION_CHANGE_VIRTUAL_ADDITION, null);
    }
}
