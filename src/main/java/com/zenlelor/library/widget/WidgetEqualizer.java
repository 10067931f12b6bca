/*
 * Rebuilds every equalizer widget on a background executor. Each widget gets themed background and
 * title images, a title that opens the app, and a list whose rows come from
 * WidgetEqualizerService. One pending-intent template routes row clicks to EqualizerService. The
 * list is then told to reload its data.
 */
package com.zenlelor.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.service.WidgetEqualizerService;

import app.theme.Theme;
import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DebugConfig;
import app.util.PendingIntentFlags;

import app.util2.ColorUtils;

import app.util.BackgroundExecutor;

public class WidgetEqualizer extends BaseWidget {

    @Override
    protected boolean shouldHandleUpdate(Bundle extras) {
        return extras.getBoolean("effect_changed", true);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Runs updateWidgets on BackgroundExecutor rather than on the broadcast's own thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        });
    }

    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null or empty id array does nothing.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            try {
                Theme theme = ThemeManager.getInstance().getTheme();
                int previewBackground = theme.getPreviewBackground();
                int titleBackground = theme.getTitleBackground();

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer);
                remoteViews.setOnClickPendingIntent(R.id.widget_equalizer_title, ColorUtils.createLauncherIntent(context));
                remoteViews.setInt(R.id.layout_widget_equalizer, "setBackgroundResource", previewBackground);
                remoteViews.setImageViewResource(R.id.widget_equalizer_title, titleBackground);
                Intent intent = new Intent(context, WidgetEqualizerService.class);
                // Putting the intent's own URI in its data makes intents with different extras
                // compare as different, since Intent.filterEquals ignores extras but checks data.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                // The key "appWidgetId" carries the whole id array, not a single id.
                intent.putExtra("appWidgetId", appWidgetIds);
                remoteViews.setRemoteAdapter(R.id.widget_listview, intent);
                // Every list row fills in this template, so one service pending intent serves all
                // rows; FLAG_UPDATE_CURRENT keeps its extras current.
                // It is mutable so that the rows' action and extras are filled in.
                PendingIntent pendingIntent = EqualizerService.buildServicePendingIntentWithFlags(
                        context, null, null, PendingIntentFlags.withMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                remoteViews.setPendingIntentTemplate(R.id.widget_listview, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
                // updateAppWidget sets the new views, and this call makes each list reload its
                // rows from the adapter service.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
            } catch (Exception e) {
                // Any failure is logged, and the widgets keep their previous views.
                DebugConfig.logError(logTag, e);
            }
        }
    }

}
