/*
 * Action strings and the extra key shared by the notification helpers, the widget list and
 * EqualizerService.onStartCommand. onStartCommand compares incoming actions against these with
 * equals in an if-else chain, so a duplicated value would always hit the earlier branch.
 */
package com.zenlelor.library.model.notification;

public final class NotificationConstants {

    // 服务生命周期相关
    public static final String ACTION_STOP_SERVICE = "action_stop_service";
    /**
     * Handled exactly like ACTION_STOP_SERVICE.
     */
    public static final String ACTION_EXIT = "action_exit";
    /**
     * Reposts the notification at once, bypassing the one-second throttle in onStartCommand.
     */
    public static final String ACTION_UPDATE_NOTIFICATION = "action_update_notification";

    // 音效开关
    public static final String ACTION_EQUALIZER_ENABLE = "action_equalizer_enable";
    /**
     * Both edge actions are delivered to EqualizerEdgeService, not EqualizerService.
     */
    public static final String ACTION_EQUALIZER_EDGE_ENABLE = "action_edge_enable";
    public static final String ACTION_EQUALIZER_EDGE_ENABLE_STOP = "action_edge_enable_stop";

    // 音量控制
    public static final String ACTION_CHANGE_VOLUME_175 = "ACTION_CHANGE_VOLUME_175";
    public static final String ACTION_CHANGE_VOLUME_160 = "ACTION_CHANGE_VOLUME_160";
    public static final String ACTION_CHANGE_VOLUME_150 = "ACTION_CHANGE_VOLUME_150";
    public static final String ACTION_CHANGE_VOLUME_125 = "ACTION_CHANGE_VOLUME_125";
    public static final String ACTION_CHANGE_VOLUME_100 = "ACTION_CHANGE_VOLUME_100";
    public static final String ACTION_CHANGE_VOLUME_60 = "ACTION_CHANGE_VOLUME_60";
    public static final String ACTION_CHANGE_VOLUME_30 = "ACTION_CHANGE_VOLUME_30";
    public static final String ACTION_CHANGE_VOLUME_MAX = "ACTION_CHANGE_VOLUME_MAX";
    public static final String ACTION_CHANGE_VOLUME_MUTE = "ACTION_CHANGE_VOLUME_MUTE";

    // 增强音效 - Bass
    public static final String ACTION_CHANGE_BASS_ADDITION = "ACTION_CHANGE_BASS_ADDITION";
    public static final String ACTION_CHANGE_BASS_SUBTRACTION = "ACTION_CHANGE_BASS_SUBTRACTION";

    // 增强音效 - Virtualizer
    public static final String ACTION_CHANGE_VIRTUAL_ADDITION = "ACTION_CHANGE_VIRTUAL_ADDITION";
    public static final String ACTION_CHANGE_VIRTUAL_SUBTRACTION = "ACTION_CHANGE_VIRTUAL_SUBTRACTION";

    // 效果切换
    public static final String ACTION_CHANGE_EFFECT_PREVIOUS = "ACTION_CHANGE_EFFECT_PREVIOUS";
    public static final String ACTION_CHANGE_EFFECT_NEXT = "ACTION_CHANGE_EFFECT_NEXT";
    /**
     * Sent by widget list items; it carries the chosen Effect under EXTRA_KEY_EFFECT.
     */
    public static final String ACTION_CHANGE_EFFECT = "action_change_effect";

    /**
     * Used twice: as the intent extra name for the wrapping Bundle and as the key of the Effect
     * inside that Bundle.
     */
    public static final String EXTRA_KEY_EFFECT = "extra_data";
}
