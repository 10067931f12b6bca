/*
 * A one-cell widget showing the equalizer's on/off switch on a theme background. Updates run on
 * BackgroundExecutor. updateWidget reads the equalizer state and the current theme, then builds
 * the views: a tap on the widget opens the launcher intent, and a tap on the switch sends the
 * toggle intent. It then pushes the views to every given id. Any failure is logged.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import equalizer.helper.EqualizerDataHelper;

import app.theme.Theme;
import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DebugConfig;

import app.util2.ColorUtils;

import com.zenlelor.library.model.notification.BaseNotificationHelper;

import app.util.BackgroundExecutor;

public class Widget1x1 extends BaseWidget {

    @Override
    protected boolean shouldHandleUpdate(Bundle bundle) {
        // Both flags default to true, so the update is skipped only when the broadcast carries
        // both as false.
        return bundle.getBoolean("enable_changed", true) ||
                bundle.getBoolean("visualizer_changed", true);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The work runs on the background executor rather than the broadcast receiver's thread.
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
            boolean power = EqualizerDataHelper.getInstance().isEqualizerEnabled();
            Theme theme = ThemeManager.getInstance().getTheme();
            int bgDrawable = theme.getDesktopBackground();
            int title = theme.getSmallTitleBackground();
            // Switch drawable index 1 shows on and index 0 shows off.
            int toggleDrawable = theme.getSwitchDrawables()[power ? 1 : 0];

            RemoteViews rootView = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
            rootView.setOnClickPendingIntent(R.id.layout_widget_1x1, ColorUtils.createLauncherIntent(context));
            rootView.setOnClickPendingIntent(R.id.widget_toggle, BaseNotificationHelper.getToggleIntent(context));
            rootView.setInt(R.id.layout_widget_1x1, "setBackgroundResource", bgDrawable);
            rootView.setImageViewResource(R.id.widget_1x1_title, title);
            rootView.setImageViewResource(R.id.widget_toggle, toggleDrawable);

            // One RemoteViews is applied to all ids, so every instance looks the same.
            appWidgetManager.updateAppWidget(appWidgetIds, rootView);
        } catch (Exception e) {
            // Errors are logged instead of thrown.
            DebugConfig.logError(logTag, e);
        }
    }
}
