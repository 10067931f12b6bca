/*
 * A four-by-one widget with eight volume preset buttons (mute, 30, 60, 100, 125, 150, 175 and max)
 * and a readout of the current level. updateWidget maps the current audio volume and volume to a
 * step index with EqualizerUtil.findStepIndex over volumeStepsLong. It shows VolumeFormatter's
 * score for that step and highlights the button whose position equals it. Each button sends its
 * own preset intent from BaseNotificationHelper. Enabling the first instance initializes audio
 * effects in the background if the equalizer helper is not yet initialized.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import equalizer.helper.EqualizerDataHelper;

import app.feedback.EqualizerUtil;

import app.theme.Theme;
import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DebugConfig;

import app.util2.VolumeFormatter;
import app.util2.ColorUtils;

import com.zenlelor.library.model.notification.BaseNotificationHelper;

import app.util.BackgroundExecutor;

public class Widget4x1 extends BaseWidget {

    @Override
    protected boolean shouldHandleUpdate(Bundle bundle) {
        // The flag defaults to false, so an update is skipped only when the broadcast explicitly
        // marks a visualizer change.
        return !bundle.getBoolean("visualizer_changed", false);
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        // Effects start off the main thread, and only when the helper reports it is not
        // initialized.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!EqualizerDataHelper.isInitialized()) {
                    EqualizerDataHelper.getInstance().enableAudioEffects();
                }
            }
        });
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The update is built on the background executor.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateWidget(context, appWidgetManager, appWidgetIds);
            }
        });
    }

    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // With no ids there is nothing to push.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            float audioVolume = EqualizerDataHelper.getInstance().getAudioVolume();
            float volume = EqualizerDataHelper.getInstance().getVolume();
            // Buttons are numbered 0 to 7 in display order. For example, step 3 highlights the 100
            // button.
            int step = EqualizerUtil.findStepIndex(audioVolume, volume, EqualizerUtil.volumeStepsLong);
            // Concatenating with an empty string turns the score into the text set on the readout
            // below.
            String score = "" + VolumeFormatter.getDisplayScore(step);
            Theme theme = ThemeManager.getInstance().getTheme();
            int bgDrawable = theme.getWidgetBackground();
            // Index 0 is a button's normal background and index 1 its selected one.
            int[] btnDrawables = theme.getVolumeDrawables();

            RemoteViews rootView = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
            rootView.setOnClickPendingIntent(R.id.layout_widget_4x1, ColorUtils.createLauncherIntent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_mute, BaseNotificationHelper.getVolumeMuteIntent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_30, BaseNotificationHelper.getVolume30Intent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_60, BaseNotificationHelper.getVolume60Intent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_100, BaseNotificationHelper.getVolume100Intent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_125, BaseNotificationHelper.getVolume125Intent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_150, BaseNotificationHelper.getVolume150Intent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_175, BaseNotificationHelper.getVolume175Intent(context));
            rootView.setOnClickPendingIntent(R.id.widget_volume_max, BaseNotificationHelper.getVolumeMaxIntent(context));
            rootView.setInt(R.id.layout_widget_4x1, "setBackgroundResource", bgDrawable);
            // Each background uses index 1 only when its position equals step. A step from 0 to 7
            // highlights exactly one button, and any other value highlights none.
            rootView.setImageViewResource(R.id.widget_volume_mute_bg, btnDrawables[step == 0 ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_30_bg, btnDrawables[1 == step ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_60_bg, btnDrawables[2 == step ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_100_bg, btnDrawables[3 == step ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_125_bg, btnDrawables[4 == step ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_150_bg, btnDrawables[5 == step ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_175_bg, btnDrawables[6 == step ? 1 : 0]);
            rootView.setImageViewResource(R.id.widget_volume_max_bg, btnDrawables[7 == step ? 1 : 0]);
            // Button labels are always white. Only the readout and its percent sign follow the
            // theme's checked text color.
            rootView.setTextColor(R.id.widget_volume_mute_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_30_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_60_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_100_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_125_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_150_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_175_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume_max_text, Color.WHITE);
            rootView.setTextColor(R.id.widget_volume, theme.getCheckedTextColor());
            rootView.setTextColor(R.id.widget_volume_percent, theme.getCheckedTextColor());
            rootView.setTextViewText(R.id.widget_volume, score);
            // Only the max and mute labels get text here, both from string resources.
            rootView.setTextViewText(R.id.widget_volume_max_text, context.getString(R.string.volume_item_max));
            rootView.setTextViewText(R.id.widget_volume_mute_text, context.getString(R.string.volume_item_mute));
            appWidgetManager.updateAppWidget(appWidgetIds, rootView);
        } catch (Exception e) {
            // Any failure while reading state or building views is logged, and no update is
            // pushed.
            DebugConfig.logError(logTag, e);
        }
    }
}
