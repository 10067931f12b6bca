/*
 * A home-screen widget provider base that caches the ids of its own widget instances. Update
 * broadcasts that arrive without ids get those ids filled in before the framework dispatches them.
 * The cache loads on first use and reloads on each lifecycle callback: enabled, disabled, deleted,
 * restored and options changed. Subclasses can refuse an update broadcast through
 * shouldHandleUpdate, which skips the default dispatch entirely.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.DebugConfig;

public class BaseWidget extends AppWidgetProvider {

    /**
     * The runtime subclass's simple name, so each widget type logs under its own tag.
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * Null until the first lookup. It stays at its previous value, possibly null, if a lookup
     * throws.
     */
    private int[] widgetIds;

    private int[] cachedWidgetIds(Context context) {
        if (widgetIds == null) {
            refreshWidgetIds(context);
        }
        return widgetIds;
    }

    private void refreshWidgetIds(Context context) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // getClass() is the concrete subclass, so only that widget type's instances are looked
            // up.
            ComponentName componentName = new ComponentName(context, getClass());
            widgetIds = manager.getAppWidgetIds(componentName);
            if (widgetIds == null) {
                widgetIds = new int[0];
            }
        } catch (Exception e) {
            DebugConfig.logError(logTag, e);
        }
    }

    /**
     * Default accepts every update. Subclasses read flags from the broadcast extras.
     */
    protected boolean shouldHandleUpdate(Bundle bundle) {
        return true;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        refreshWidgetIds(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        refreshWidgetIds(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        refreshWidgetIds(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        refreshWidgetIds(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Returning before super.onReceive means onUpdate is never called for this
                // broadcast.
                if (!shouldHandleUpdate(bundle)) {
                    return;
                }
                // Ids supplied by the sender are kept; cached ids are used only when none were
                // given.
                if (bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) {
                    bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, cachedWidgetIds(context));
                    intent.putExtras(bundle);
                }
            } else {
                // An update with no extras at all gets a fresh bundle holding the cached ids.
                bundle = new Bundle();
                bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, cachedWidgetIds(context));
                intent.putExtras(bundle);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        refreshWidgetIds(context);
    }
}
