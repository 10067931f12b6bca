/*
 * A four-by-one widget with the equalizer switch, three visualizer images and five effect bars.
 * The visualizer images are chosen from the first three levels of the helper's visualizer state.
 * The effect bars share one drawable that depends on whether the equalizer is on. Updates run on
 * BackgroundExecutor. updateWidget reads the power state, the theme and the levels, picks a theme
 * grid image for each level through pickFrameId, and pushes one RemoteViews to every given id.
 * Errors are logged.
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

public class WidgetEffect4x1 extends BaseWidget {

    @Override
    protected boolean shouldHandleUpdate(Bundle bundle) {
        // Both flags default to true, so only a broadcast carrying both as false is skipped.
        return bundle.getBoolean("enable_changed", true) ||
                bundle.getBoolean("visualizer_changed", true);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateWidget(context, appWidgetManager, appWidgetIds);
            }
        });
    }

    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            boolean power = EqualizerDataHelper.getInstance().isEqualizerEnabled();
            Theme theme = ThemeManager.getInstance().getTheme();
            // At least three levels are read below, indexes 0 to 2.
            float[] fft = EqualizerDataHelper.getInstance().getVisualizerState().getLevels();
            int[] gridImages = theme.getGridImages();
            int bgDrawable = theme.getWidgetBackground();
            // Each of the first three levels picks the image for one visualizer slot. When the
            // equalizer is off, all three show frame 0.
            int visualizer1 = pickFrameId(fft[0], power, gridImages);
            int visualizer2 = pickFrameId(fft[1], power, gridImages);
            int visualizer3 = pickFrameId(fft[2], power, gridImages);
            // Bar drawables use index 0 for on and 1 for off, the reverse order of the switch
            // drawables.
            int effectDrawable = theme.getBarDrawables()[power ? 0 : 1];
            int toggleDrawable = theme.getSwitchDrawables()[power ? 1 : 0];

            RemoteViews rootView = new RemoteViews(context.getPackageName(), R.layout.widget_effect_4x1);
            rootView.setOnClickPendingIntent(R.id.layout_widget_4x1, ColorUtils.createLauncherIntent(context));
            rootView.setOnClickPendingIntent(R.id.widget_toggle, BaseNotificationHelper.getToggleIntent(context));
            rootView.setInt(R.id.layout_widget_4x1, "setBackgroundResource", bgDrawable);
            rootView.setImageViewResource(R.id.widget_visualizer_0, visualizer1);
            rootView.setImageViewResource(R.id.widget_visualizer_1, visualizer2);
            rootView.setImageViewResource(R.id.widget_visualizer_2, visualizer3);
            rootView.setImageViewResource(R.id.widget_effect_1, effectDrawable);
            rootView.setImageViewResource(R.id.widget_effect_2, effectDrawable);
            rootView.setImageViewResource(R.id.widget_effect_3, effectDrawable);
            rootView.setImageViewResource(R.id.widget_effect_4, effectDrawable);
            rootView.setImageViewResource(R.id.widget_effect_5, effectDrawable);
            rootView.setImageViewResource(R.id.widget_toggle, toggleDrawable);

            appWidgetManager.updateAppWidget(appWidgetIds, rootView);
        } catch (Exception e) {
            DebugConfig.logError(logTag, e);
        }
    }

    /**
     * Disabled shows frame 0; with 5 images, ratio 0 picks 1, ratio 0.5 picks 3, and ratio 1 picks
     * the last frame.
     */
    private int pickFrameId(float ratio, boolean enable, int[] gridImages) {
        // The off state always uses the first image, whatever the level.
        if (!enable) {
            return gridImages[0];
        }
        // For example, with 5 images a ratio of 0.25 gives 4 * 0.25 + 1 = 2, which is frame 2. A
        // ratio above 1 is capped at the last frame. Any ratio from 0 up picks frame 1 or higher.
        return gridImages[Math.min((int) ((gridImages.length - 1) * ratio + 1.0f), gridImages.length - 1)];
    }
}
