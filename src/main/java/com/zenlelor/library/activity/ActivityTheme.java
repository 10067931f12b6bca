/*
 * Shows a grid of theme thumbnails and lets the user switch the app theme by tapping one. initView
 * sets up the toolbar and grid, then loadThemes builds a fixed list of 18 themes on a background
 * thread and hands it to ThemeAdapter on the UI thread, after which the grid scrolls to the
 * current theme. Each ThemeViewHolder compares its item with ThemeManager's current theme name to
 * show a check mark. A tap stores the new name, refreshes the notification and widgets, and
 * rebinds the grid. updateGridLayout sets the spacing and column count at start and again on each
 * configuration change.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityThemeIpad;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.zenlelor.library.model.event.PlayStateEvent;
import app.util.BackgroundExecutor;
import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.ToolbarTitleUtils;
import com.zenlelor.library.model.ThemeItem;
import jaltevio.HeaderFooterAdapter;
import jaltevio.SpacingItemDecoration;
import com.zenlelor.library.model.event.ThemeChangeEvent;
import app.theme.ThemeManager;
import app.util2.ColorUtils;
import app.util.WindowStyleUtils;
import app.util.DensityUtil;
import app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

public class ActivityTheme extends BaseActivity {

    /**
     * Written on the background thread in loadThemes and read on the UI thread only after
     * runOnUiThread posts the hand-off, so it stays null until loading finishes.
     */
    private List<ThemeItem> themes;
    private RecyclerView recyclerView;
    /**
     * Kept so the previous decoration can be removed before a new one is added.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Replaced on each updateGridLayout call, so scrollToCurrentTheme always scrolls through the
     * manager that is currently attached.
     */
    private GridLayoutManager layoutManager;
    private ThemeAdapter adapter;

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * The list is built off the UI thread, but the adapter update and the scroll are posted back
     * to it. Both need adapter and layoutManager, so this must run after initView has created
     * them.
     */
    private void loadThemes() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                themes = new ArrayList<>(18);
                themes.add(new ThemeItem("theme_one", R.drawable.theme_thumb_01));
                themes.add(new ThemeItem("theme_two", R.drawable.theme_thumb_02));
                themes.add(new ThemeItem("theme_three", R.drawable.theme_thumb_03));
                themes.add(new ThemeItem("theme_four", R.drawable.theme_thumb_04));
                themes.add(new ThemeItem("theme_fives", R.drawable.theme_thumb_05));
                themes.add(new ThemeItem("theme_six", R.drawable.theme_thumb_06));
                themes.add(new ThemeItem("theme_seven", R.drawable.theme_thumb_07));
                themes.add(new ThemeItem("theme_eight", R.drawable.theme_thumb_08));
                themes.add(new ThemeItem("theme_nine", R.drawable.theme_thumb_09));
                themes.add(new ThemeItem("theme_ten", R.drawable.theme_thumb_10));
                themes.add(new ThemeItem("theme_eleven", R.drawable.theme_thumb_11));
                themes.add(new ThemeItem("theme_twelve", R.drawable.theme_thumb_12));
                themes.add(new ThemeItem("theme_thirteen", R.drawable.theme_thumb_13));
                themes.add(new ThemeItem("theme_fourteen", R.drawable.theme_thumb_14));
                themes.add(new ThemeItem("theme_fifteen", R.drawable.theme_thumb_15));
                themes.add(new ThemeItem("theme_sixteen", R.drawable.theme_thumb_16));
                themes.add(new ThemeItem("theme_seventeen", R.drawable.theme_thumb_17));
                themes.add(new ThemeItem("theme_eighteen", R.drawable.theme_thumb_18));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setThemes(themes);

                        scrollToCurrentTheme();
                    }
                });
            }
        });
    }

    /**
     * Linear search by theme name for the first matching item. If no item matches the current
     * theme, the grid is not scrolled.
     */
    private void scrollToCurrentTheme() {
        for (int i = 0; i < themes.size(); i++) {
            if (ThemeManager.getInstance().getTheme().getThemeName()
                    .equals(themes.get(i).getName())) {
                int position = i;
                layoutManager.scrollToPosition(position);
                break;
            }
        }
    }

    /**
     * Runs at start and on each rotation. The old decoration is removed first because decorations
     * accumulate: without the removal each rotation would add another 8dp gap. The padding of 4 is
     * in raw pixels, unlike the dp-converted spacing.
     */
    private void updateGridLayout(boolean landscape) {
        recyclerView.setPadding(4, 4, 4, 4);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new SpacingItemDecoration(DensityUtil.dpToPx(this, 8.0f));
        recyclerView.addItemDecoration(itemDecoration);
        // The column count defaults to 3 and becomes 4 on a phone layout in landscape. A large
        // screen overrides both cases: 5 columns in landscape and 3 in portrait. For example, a
        // device that reports both a phone layout and a large screen gets 5 columns in landscape,
        // because the large-screen check runs last.
        int spanCount = 3;
        if (ColorUtils.isPhoneLayout(this) && landscape) {
            spanCount = 4;
        }
        if (ColorUtils.isLargeScreen(this)) {
            spanCount = landscape ? 5 : 3;
        }
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Large screens open the separate ActivityThemeIpad class instead of this one.
     */
    public static void start(Context context) {
        final Class<?> cls = ScreenUtil.isLargeScreen(context) ? ActivityThemeIpad.class : ActivityTheme.class;
        AndroidUtil.start(context, cls);
    }

    @Override
    protected void initView(View decorView, Bundle savedInstanceState) {
        WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) decorView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.setting_theme);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        ToolbarTitleUtils.autoSizeTitle(toolbar);

        // The grid layout is set before the adapter, and the adapter is created before loadThemes,
        // because the UI-thread callback in loadThemes calls adapter.setThemes.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        updateGridLayout(ScreenUtil.isLandscape(this));
        adapter = new ThemeAdapter(this.getLayoutInflater());
        recyclerView.setAdapter(adapter);

        loadThemes();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_theme;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Switches edge lighting on or off to follow playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        setEdgeLightingEnabled(event.isPlaying());
    }

    /**
     * Overridden only to carry the main-thread subscription annotation. The handling itself is
     * left to the base class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

    /**
     * Reports no data items until setThemes supplies a list, so the grid starts empty while themes
     * load.
     */
    private class ThemeAdapter extends HeaderFooterAdapter {

        private List<ThemeItem> themes;
        private final LayoutInflater inflater;

        public ThemeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            return themes != null ? themes.size() : 0;
        }

        /**
         * The holder created by createDataViewHolder is cast back to ThemeViewHolder so it can be
         * bound to the theme at that position.
         */
        @Override
        public void bindDataItem(HeaderHolder holder, int pos) {
            ((ThemeViewHolder) holder).bind(themes.get(pos));
        }

        /**
         * Item ids are simply positions, which works because the list never reorders after
         * loading.
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Every position reports the same view type, 2.
         */
        @Override
        public int getItemViewType(int pos) {
            return 2;
        }

        @Override
        public ThemeViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
        }

        /**
         * Stores the list object itself (not a copy) and redraws the whole grid.
         */
        public void setThemes(List<ThemeItem> themes) {
            this.themes = themes;
            notifyDataSetChanged();
        }
    }

    /**
     * Also acts as its own click listener, so a tap is resolved against the theme that was last
     * bound to it.
     */
    private class ThemeViewHolder extends HeaderFooterAdapter.HeaderHolder implements View.OnClickListener {

        ThemeItem theme;
        ImageView themeImage, themeCheck;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeImage = (ImageView) itemView.findViewById(R.id.theme_image);
            themeCheck = (ImageView) itemView.findViewById(R.id.theme_check);
            this.itemView.setOnClickListener(this);
        }

        /**
         * The check mark is shown only when this item's name equals the theme name currently held
         * by ThemeManager. It is recomputed on every bind, so a rebind after a change moves the
         * check to the new item.
         */
        void bind(ThemeItem themeItem) {
            this.theme = themeItem;
            themeImage.setImageResource(themeItem.getThumbResId());

            if (ThemeManager.getInstance().getTheme().getThemeName().equals(themeItem.getName())) {
                themeCheck.setVisibility(View.VISIBLE);
            } else {
                themeCheck.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // After the new theme is stored, the notification and widgets are refreshed. The whole
            // grid is then rebound so the old check mark is hidden and the new one shown.
            ThemeManager.getInstance().setThemeName(theme.getName());
            EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
            EqualizerDataHelper.getInstance().updateWidgets(true, true, false);
            adapter.notifyDataSetChanged();
        }
    }
}
