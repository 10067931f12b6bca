/*
 * Supplies the rows of the widget's effect list. The factory reads theme colors and the effect
 * list in onDataSetChanged, drops the list's first entry and builds one row per remaining effect,
 * highlighting the one whose id matches the current effect. Each row carries a fill-in intent with
 * ACTION_CHANGE_EFFECT and the Effect wrapped in a Bundle, which EqualizerService.onStartCommand
 * unpacks to switch effects.
 */
package com.zenlelor.library.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlelor.library.model.notification.NotificationConstants;
import com.prisario.equalizer.entity.Effect;

import equalizer.helper.EqualizerDataHelper;

import java.util.List;

import app.theme.Theme;
import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

public class WidgetEqualizerService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request gets a new factory, and all list state lives in that factory.
        return new WidgetListFactory();
    }

    private class WidgetListFactory implements RemoteViewsFactory {
        private List<Effect> effects;
        private Effect currentEffect;
        private int selectedTextColor;
        private int textColor;
        private int selectedBackground;
        private int background;

        @Override
        public void onCreate() {
            // Loads data once up front, through the same path as later refreshes.
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            Theme theme = ThemeManager.getInstance().getTheme();
            selectedTextColor = theme.getBlackColor();
            textColor = theme.getUnselectedTextColor();
            selectedBackground = theme.getItemBackground();
            background = theme.getUnselectedItemBackground();

            effects = EqualizerDataHelper.getInstance().getEffects();
            // Starts loading when the list is empty, then fetches the loaded list.
            if ((effects == null) || (effects.size() == 0)) { // Effect列表为空时加载
                EqualizerDataHelper.getInstance().ensureEffectsLoaded(); // 初始化Effect
                effects = EqualizerDataHelper.getInstance().getEffects();
            }

            // 移除effects第一项
            if (effects != null && !effects.isEmpty()) {
                // getCount and getViewAt then index into the shortened list.
                effects.remove(0);
            }
            // May be null, in which case no row is highlighted.
            currentEffect = EqualizerDataHelper.getInstance().getCurrentEffect();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // Reports zero rows when the list is still null after loading.
            return (effects != null) ? effects.size() : 0;
        }

        // 给对应数据项设置布局
        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews view = new RemoteViews(getPackageName(), R.layout.widget_equalizer_item);
            // position runs from 0 to getCount() - 1, as requested by the widget host.
            Effect effect = effects.get(position);
            view.setTextViewText(R.id.equalizer_item_title, effect.getDisplayName(getApplicationContext()));
            int bg;
            // Matched by id rather than by reference, since the stored current effect need not be
            // the same object as the list entry.
            if (currentEffect != null && effect.getId() == currentEffect.getId()) {
                view.setTextColor(R.id.equalizer_item_title, selectedTextColor);
                bg = selectedBackground;
            } else {
                view.setTextColor(R.id.equalizer_item_title, textColor);
                bg = background;
            }
            // bg is passed to setBackgroundResource, so it must be a drawable resource id.
            view.setInt(R.id.widget_list_item_bg, "setBackgroundResource", bg);

            // 设置点击listitem响应intent
            Intent itemIntent = new Intent();
            itemIntent.setAction(NotificationConstants.ACTION_CHANGE_EFFECT);
            // Wrapped in a Bundle: the system merges fill-in extras without the app's classes, and
            // a bare Effect there would be dropped.
            Bundle effectData = new Bundle();
            effectData.putParcelable(NotificationConstants.EXTRA_KEY_EFFECT, effect);
            itemIntent.putExtra(NotificationConstants.EXTRA_KEY_EFFECT, effectData);
            itemIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The fill-in intent is merged into the collection's click template and supplies this
            // row's action and Effect.
            view.setOnClickFillInIntent(R.id.widget_list_item, itemIntent);
            return view;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses widget_equalizer_item.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they describe row order rather than which effect sits in the
            // row.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
