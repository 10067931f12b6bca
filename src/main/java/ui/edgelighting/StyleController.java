/*
 * Builds the style header of the edge-lighting screen and turns each control in it into a
 * persisted setting plus a live update. The controls are border-style tabs over a horizontal grid,
 * rotation direction, run mode, speed and a custom-colour checkbox. Each user change is written to
 * AppSettings, then pushed to the activity's edge lighting view and to EdgeLightingWindow. The tab
 * strip and the grid follow each other through two one-shot flags, so a programmatic change on one
 * side does not bounce back from the other. The saved border style is looked up on a background
 * executor and then applied on the UI thread.
 */
package ui.edgelighting;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.edge.RunModeItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.CustomGridLayoutManager;
import com.zenlelor.library.view.EdgeColorGroup;
import com.zenlelor.library.view.EqualizerSingleIdGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.jalnetor.EdgeColorManager;
import app.jalnetor.EdgeLightingWindow;
import app.equalizer.effect.LightingBorderCatalog;
import app.model.ThemeItem;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.ui.adapter.BorderStyleAdapter;
import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ViewUtils;
import app.util2.AppSettings;
import app.util2.ColorUtils;
import jaltevio.SpacingItemDecoration;
import lighting.shape.Shape;
import lighting.shape.ShapeFactory;
import lighting.drawable.DecorateDrawable;
import app.util.DrawableLoader;
import app.util.BackgroundExecutor;

public class StyleController implements
        ShapeTuneItemView.SeekPercentListener,
        BorderStyleAdapter.BorderStyleListener,
        View.OnClickListener,
        EqualizerSingleIdGroup.SelectListener,
        TabLayout.OnTabSelectedListener {

    private final BaseActivity activity;
    /**
     * Taken from the activity's preview view when it has one, otherwise ShapeFactory.getDefault();
     * onItemSelected replaces it on each run-mode pick.
     */
    private Shape shapeConfig;

    private final View headerView;
    private final CustomColorHeader customColorPanel;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private BorderStyleAdapter borderStyleAdapter;
    private final CustomGridLayoutManager gridLayoutManager;

    /**
     * Set just before a tab is selected from code; onTabSelected consumes it and returns once
     * without scrolling the grid, so grid-driven tab changes do not jump the grid back.
     */
    private boolean suppressTabSelect = false;
    /**
     * Set by onTabSelected after it jumps the grid; the next onScrolled consumes it, so that jump
     * does not reselect a tab from the first visible item.
     */
    private boolean skipScrollSync = false;
    /**
     * Tab index last synced from either side; -1 until the first sync, so the first scroll always
     * selects a tab.
     */
    private int lastTabPosition = -1;
    /**
     * TabLayout selects the first tab while tabs are added, before this listener is attached, so
     * that first selection never reaches onTabSelected; onBorderStyleSelected replays it once.
     */
    private boolean initialTabPending = true;

    private View clockwiseView;
    private View counterClockwiseView;

    private EqualizerSingleIdGroup runModeGroup;

    private ShapeTuneItemView speedView;

    private EdgeColorGroup edgeColorGroup;

    private CheckBox colorCheckBox;

    public StyleController(BaseActivity activity) {
        this.activity = activity;

        if (activity.getEdgeLightingView() != null) {
            shapeConfig = activity.getEdgeLightingView().getShape();
        }
        if (shapeConfig == null) {
            shapeConfig = ShapeFactory.getDefault();
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating against a throwaway FrameLayout with attachToRoot false lets the root's layout
        // params resolve without attaching the header anywhere.
        headerView = inflater.inflate(R.layout.layout_lighting_style_header,
                new FrameLayout(activity), false);

        ViewGroup customColorContainer = headerView.findViewById(R.id.custom_color_container);
        // The cast requires the activity to be an ActivityEdgeLighting; any other BaseActivity
        // throws here.
        customColorPanel = new CustomColorHeader((ActivityEdgeLighting) activity);
        customColorContainer.addView(customColorPanel.getView());

        tabLayout = headerView.findViewById(R.id.tab_layout);
        List<String> typeNames = LightingBorderCatalog.getTypeNames(activity);
        for (String name : typeNames) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(name);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(this);

        int padding = DensityUtil.dp2px(activity, 8F);
        ThemeItem[] styleItems = LightingBorderCatalog.buildBorderTypes();
        borderStyleAdapter = new BorderStyleAdapter(inflater, styleItems);
        borderStyleAdapter.setListener(this);

        recyclerView = headerView.findViewById(R.id.recyclerView);
        // Three rows laid out horizontally, so items fill columns of three and the list scrolls
        // sideways.
        gridLayoutManager = new CustomGridLayoutManager(activity, 3,
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(padding));
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setAdapter(borderStyleAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Scroll caused by a tab click: do not sync the tab back
                if (skipScrollSync) {
                    skipScrollSync = false;
                    return;
                }
                RecyclerView.LayoutManager m = rv.getLayoutManager();
                if (m instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) m;
                    int firstVisiblePos = lm.findFirstVisibleItemPosition();
                    // An item's order is its tab index: if the first visible item has order 2
                    // while lastTabPosition is 1, tab 2 is selected with suppressTabSelect set, so
                    // onTabSelected does not scroll the grid back.
                    ThemeItem item = borderStyleAdapter.getItem(firstVisiblePos);
                    int first = item.getOrder();
                    if (lastTabPosition != first) {
                        suppressTabSelect = true;
                        lastTabPosition = first;
                        TabLayout.Tab tab = tabLayout.getTabAt(first);
                        tab.select();
                    }
                    // Runs even when the tab did not change, keeping the strip's indicator
                    // scrolled to the current tab.
                    tabLayout.setScrollPosition(first, 0f, true);
                }
            }
        });

        clockwiseView = headerView.findViewById(R.id.clockwise_view);
        counterClockwiseView = headerView.findViewById(R.id.counter_clockwise_view);
        clockwiseView.setOnClickListener(this);
        counterClockwiseView.setOnClickListener(this);
        // Restores the stored rotation direction before any click can change it.
        setRotateSelected(AppSettings.getInstance().isRotateOrientation());

        runModeGroup = headerView.findViewById(R.id.run_mode_select_group);
        runModeGroup.setSelectId(AppSettings.getInstance().getInt("key_edge_run_mode", 0));
        runModeGroup.setOnSingleSelectListener(this);

        // The none item gets a plain rounded fill whose colour depends on whether the special
        // theme is active; each other run mode gets its own left-to-right two-colour gradient with
        // the same corner radius.
        int radius = DensityUtil.dp2px(activity, 8F);
        RunModeItemView rotateItem = headerView.findViewById(R.id.run_mode_none);
        rotateItem.setIconBackground(DrawableFactory.createRoundRectDrawable(
                radius, ThemeManager.getInstance().getTheme().isSpecialTheme() ? 0x14000000 : 0x14FFFFFF));
        rotateItem = headerView.findViewById(R.id.run_mode_move);
        rotateItem.setIconBackground(ColorUtils.createGradientDrawable(radius,
                new int[]{0xFF01C4FB, 0xFF0670FB}, GradientDrawable.Orientation.LEFT_RIGHT));
        rotateItem = headerView.findViewById(R.id.run_mode_chase);
        rotateItem.setIconBackground(ColorUtils.createGradientDrawable(radius,
                new int[]{0xFFFCAF46, 0xFFFA4B5C}, GradientDrawable.Orientation.LEFT_RIGHT));
        rotateItem = headerView.findViewById(R.id.run_mode_trail);
        rotateItem.setIconBackground(ColorUtils.createGradientDrawable(radius,
                new int[]{0xFFF25BA0, 0xFFF95B57}, GradientDrawable.Orientation.LEFT_RIGHT));
        rotateItem = headerView.findViewById(R.id.run_mode_pursue);
        rotateItem.setIconBackground(ColorUtils.createGradientDrawable(radius,
                new int[]{0xFFB72FCD, 0xFF8200FC}, GradientDrawable.Orientation.LEFT_RIGHT));
        rotateItem = headerView.findViewById(R.id.run_mode_rotate);
        rotateItem.setIconBackground(ColorUtils.createGradientDrawable(radius,
                new int[]{0xFF1386C9, 0xFF6F2BAB}, GradientDrawable.Orientation.LEFT_RIGHT));

        speedView = headerView.findViewById(R.id.run_mode_speed);
        speedView.setProgress(AppSettings.getInstance().getRunSpeed());
        speedView.setOnSeekPercentChangedListener(this);

        edgeColorGroup = headerView.findViewById(R.id.edge_color_group);

        colorCheckBox = headerView.findViewById(R.id.color_checkbox);
        colorCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!colorCheckBox.isChecked()) {
                    colorCheckBox.setChecked(true);
                } else {
                    AppSettings.getInstance().setUsePresetEdge(false);
                    EdgeColorManager.getInstance().refreshSettings();
                }
            }
        });
        // Checked means custom colours are in use, the inverse of the preset-edge setting.
        colorCheckBox.setChecked(!AppSettings.getInstance().isUsePresetEdge());

        // 1001 is the id onBorderStyleSelected treats as no decoration, so a missing setting
        // starts undecorated.
        final int styleId = AppSettings.getInstance().getInt("border_style_id", 1001);
        // Resolve the saved border style off the main thread
        BackgroundExecutor.getExecutor().execute(() -> applyStyleId(styleId));

        ThemeManager.getInstance().applyTheme(headerView);
    }

    /**
     * Scrolls the grid to the style, then reuses the selection handler to apply its decoration and
     * align the tab strip.
     */
    private void scrollToStyle(ThemeItem borderStyle) {
        int finalPosition = borderStyleAdapter.indexOf(borderStyle);
        recyclerView.scrollToPosition(finalPosition);

        onBorderStyleSelected(borderStyle);
    }

    /**
     * Runs on the background executor. An unknown id, say 9999, falls back to the default style
     * and rewrites the stored id to 1001. If the activity is gone by then nothing is applied.
     * Otherwise the view work is posted to the UI thread.
     */
    private void applyStyleId(int styleId) {
        ThemeItem borderStyle = LightingBorderCatalog.findBorderType(styleId);
        if (borderStyle == null) {
            borderStyle = LightingBorderCatalog.getDefaultBorderType();
            AppSettings.getInstance().putInt("border_style_id", 1001);
        }
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        final ThemeItem finalBorderStyle = borderStyle;
        activity.runOnUiThread(() -> scrollToStyle(finalBorderStyle));
    }

    /**
     * Container, icon and text of both direction buttons are flipped together, so exactly one
     * direction shows as selected.
     */
    private void setRotateSelected(boolean clockwise) {
        if (clockwise) {
            clockwiseView.setSelected(true);
            headerView.findViewById(R.id.clockwise_icon).setSelected(true);
            headerView.findViewById(R.id.clockwise_text).setSelected(true);
            counterClockwiseView.setSelected(false);
            headerView.findViewById(R.id.counter_clockwise_icon).setSelected(false);
            headerView.findViewById(R.id.counter_clockwise_text).setSelected(false);
        } else {
            clockwiseView.setSelected(false);
            headerView.findViewById(R.id.clockwise_icon).setSelected(false);
            headerView.findViewById(R.id.clockwise_text).setSelected(false);
            counterClockwiseView.setSelected(true);
            headerView.findViewById(R.id.counter_clockwise_icon).setSelected(true);
            headerView.findViewById(R.id.counter_clockwise_text).setSelected(true);
        }
    }

    @Override
    public void onItemSelected(View view, int index) {
        // The index is the run mode id of the clicked item; the run mode is set on the current
        // (saved) shape and kept under "key_edge_run_mode".
        shapeConfig = ShapeFactory.getDefault();
        // The label of the clicked RunModeItemView is the mode id. It is saved on the shape and in
        // settings, then applied to both the preview view and the window.
        if (shapeConfig != null && view instanceof RunModeItemView) {
            int runMode = ((RunModeItemView) view).getLabel();
            shapeConfig.setRunMode(runMode);
            ShapeFactory.saveShape(shapeConfig);
            AppSettings.getInstance().putInt("key_edge_run_mode", runMode);
            activity.getEdgeLightingView().setRunMode(runMode);

            EdgeLightingWindow.getInstance().setRunMode(runMode);
        }
    }

    @Override
    public void onSeekTracking(View view, boolean released) {
        // Forwards whether the speed slider was released, for the edge-lighting activity only;
        // other activities ignore it.
        if (activity instanceof ActivityEdgeLighting) {
            ((ActivityEdgeLighting) activity).setSeekTracking(released);
        }
    }

    @Override
    public void onBorderStyleSelected(ThemeItem borderStyle) {
        // Null or id 1001 clears the decorator on both the preview and the window. Any other style
        // has its icon resource loaded and wrapped in a DecorateDrawable, and that one instance is
        // shared by both.
        if (borderStyle != null && borderStyle.getId() != 1001) {
            Drawable decorateDrawable = DrawableLoader.getDrawable(activity, borderStyle.getIconRes());
            DecorateDrawable decorate = new DecorateDrawable();
            decorate.setDrawable(decorateDrawable);
            activity.getEdgeLightingView().setDecorateDrawable(decorate);

            EdgeLightingWindow.getInstance().setDecorator(decorate);

            // Selects the style's tab only when it differs, with suppressTabSelect set so the grid
            // is not scrolled to the tab's first item away from the chosen style.
            if (borderStyle.getOrder() != tabLayout.getSelectedTabPosition()) {
                suppressTabSelect = true;
                tabLayout.getTabAt(borderStyle.getOrder()).select();
                lastTabPosition = tabLayout.getSelectedTabPosition();
            }
            tabLayout.setScrollPosition(borderStyle.getOrder(), 0f, true);
        } else {
            activity.getEdgeLightingView().setDecorateDrawable(null);

            EdgeLightingWindow.getInstance().setDecorator(null);
        }
        // One-shot replay of the first tab's selection, run only while tab 0 is the selected tab.
        if (initialTabPending && tabLayout.getSelectedTabPosition() == 0) {
            initialTabPending = false;
            onTabSelected(tabLayout.getTabAt(0));
        }
    }

    @Override
    public boolean interceptSelect(EqualizerSingleIdGroup group, int checkId) {
        return false;
    }

    @Override
    public void onSeekPercentChanged(View view, float percent) {
        // Only the speed slider is handled. The same percent is stored, applied to the preview and
        // sent to the window as move speed.
        if (view == speedView) {
            AppSettings.getInstance().setRunSpeed(percent);
            activity.getEdgeLightingView().setRunSpeed(percent);
            EdgeLightingWindow.getInstance().setMoveSpeed(percent);
        }
    }

    @Override
    public void onCheckStateChanged(ImageView iconView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        boolean clockwise;
        // Only the two direction buttons act; clicks from any other view return without changing
        // anything.
        if (v.getId() == R.id.clockwise_view) {
            clockwise = true;
        } else if (v.getId() == R.id.counter_clockwise_view) {
            clockwise = false;
        } else {
            return;
        }
        setRotateSelected(clockwise);
        AppSettings.getInstance().setRotateOrientation(clockwise);
        activity.getEdgeLightingView().setRotateOrientation(clockwise);

        EdgeLightingWindow.getInstance().setClockwise(clockwise);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (suppressTabSelect) {
            suppressTabSelect = false;
            return;
        }
        int position = tab.getPosition();
        tabLayout.setScrollPosition(position, 0f, true);
        // Example: with start indexes {0, 12, 30}, choosing tab 1 puts item 12 at the leading edge
        // with no offset.
        int[] startIndexes =  LightingBorderCatalog.getTypeStartIndexes();
        if (gridLayoutManager != null && startIndexes != null) {
            // Stopping any fling first keeps it from carrying the grid past the target and
            // re-syncing the tab.
            recyclerView.stopScroll();
            gridLayoutManager.scrollToPositionWithOffset(startIndexes[position], 0);
        }
        lastTabPosition = position;
        // The jump makes the grid report a scroll; this flag makes onScrolled ignore it instead of
        // reselecting a tab.
        skipScrollSync = true;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Re-reads the preset-edge setting and redraws the colour selection, for use after the setting
     * changes elsewhere; each view is null-checked.
     */
    public void refreshColorState() {
        if (colorCheckBox != null) {
            colorCheckBox.setChecked(!AppSettings.getInstance().isUsePresetEdge());
        }
        if (edgeColorGroup != null) {
            edgeColorGroup.refreshSelection(true);
        }
    }

    /**
     * Reapplies the adapter's selection, reloads the stored speed into the slider and moves the
     * run-mode group to its first item.
     */
    public void refreshControls() {
        if (borderStyleAdapter != null) {
            borderStyleAdapter.applySelection();
        }

        float runSpeed = AppSettings.getInstance().getRunSpeed();
        if (speedView != null) {
            speedView.setProgress(runSpeed);
        }
        if (runModeGroup != null) {
            runModeGroup.selectFirst();
        }
    }

    /**
     * Forwards the colour list to the custom colour panel for display.
     */
    public void setEdgeColors(List<EdgeEntity> colors) {
        if (customColorPanel != null) {
            customColorPanel.setColors(colors);
        }
    }

    /**
     * With specialTheme true the custom colour panel is editable and the style grid can scroll;
     * with false both are locked.
     */
    public void applyTheme(boolean specialTheme) {
        ViewUtils.applyTheme(headerView, specialTheme, new ViewUtils.ViewFilter<View>() {
            @Override
            public boolean accept(View view) {
                return false;
            }
        });

        if (customColorPanel != null) {
            customColorPanel.setEditable(specialTheme);
        }

        if (gridLayoutManager != null) {
            gridLayoutManager.setCanScroll(specialTheme);
        }

        if (tabLayout != null) {
            Theme theme = ThemeManager.getInstance().getTheme();
            int indicatorColor;
            // Special theme: unselected tab text is the checked text colour at alpha 128 of 255,
            // and the selected text and indicator use the accent colour. Otherwise both text
            // states and the indicator use the secondary colour, so selected and unselected tabs
            // look alike.
            if (specialTheme) {
                indicatorColor = theme.getAccentColor();
                int normalText = androidx.core.graphics.ColorUtils.setAlphaComponent(
                        theme.getCheckedTextColor(), 128);
                tabLayout.setTabTextColors(normalText, indicatorColor);
            } else {
                indicatorColor = theme.getSecondaryColor();
                tabLayout.setTabTextColors(indicatorColor, indicatorColor);
            }
            tabLayout.setSelectedTabIndicatorColor(indicatorColor);
        }
    }
}
