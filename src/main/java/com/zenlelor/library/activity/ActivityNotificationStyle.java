/*
 * Lets the user pick one of two notification styles from a grid of preview icons and stores the
 * choice in AppSettings. The icon list is built on a background thread and handed to StyleAdapter
 * on the UI thread. Each StyleViewHolder shows its check mark only while the notification
 * permission is granted and its style id matches the stored one. A tap records the wanted style in
 * currentStyle before the permission check, so if the user is sent off to grant permission,
 * onResume later saves that style and schedules a notification update. updateLayout switches
 * between one and two columns as the orientation changes.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.model.event.ThemeChangeEvent;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityNotificationStyleIpad;
import com.lb.library.AndroidUtil;

import app.util2.AppSettings;
import app.util2.ColorUtils;

import app.util.BackgroundExecutor;

import dialog.BaseDialog;
import dialog.ThreeButtonDialog;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.ToolbarTitleUtils;

import java.util.ArrayList;
import java.util.List;

import app.model.Range;

import music.amplifier.volume.booster.equalizer.R;

import app.util.PermissionHelper;
import app.util.PermissionHelper.Permission;

import jaltevio.EdgeSpacingDecoration;
import jaltevio.HeaderFooterAdapter;
import jaltevio.SpacingItemDecoration;

import app.theme.ThemeManager;

import app.util.DensityUtil;
import app.util.ScreenUtil;
import app.util.WindowStyleUtils;

public class ActivityNotificationStyle extends BaseActivity {

    private RecyclerView recyclerView;
    private StyleAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Decoration currently attached to the list, kept so updateLayout can remove it before adding
     * the next one.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Style id the user last tapped, seeded from AppSettings in initView; onResume persists it
     * whenever the permission is granted.
     */
    private int currentStyle = 0;
    /**
     * Fetched lazily by isPermissionGranted; onPermissionDialogConfirm uses it directly, which
     * works because a tap always checks permission before the dialog can be shown.
     */
    private PermissionHelper permissionManager;

    /**
     * Reports whether the notification permission state is GRANTED, creating the PermissionHelper
     * reference on first use.
     */
    private boolean isPermissionGranted() {
        if (permissionManager == null) {
            permissionManager = PermissionHelper.getInstance();
        }
        return permissionManager.check(this, PermissionHelper.NOTIFICATION).getState() == PermissionHelper.GRANTED;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.notification_style);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        ToolbarTitleUtils.autoSizeTitle(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new StyleAdapter(getLayoutInflater());

        // Sets the column count and spacing for the current orientation before the adapter is
        // attached.
        updateLayout(ScreenUtil.isLandscape(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Seeds currentStyle from the saved setting; without it onResume would overwrite the
        // stored style with the default 0 even when nothing was tapped.
        currentStyle = AppSettings.getInstance().getNotifyStyle();
        loadNotifyIcons();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification_style;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the activity handles the configuration change itself instead of being
        // recreated; re-lays out the grid for the new orientation.
        updateLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        // Edge lighting follows playback: on while playing, off otherwise.
        setEdgeLightingEnabled(event.isPlaying());
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onResume() {
        super.onResume();
        // After returning from the permission screen, saves the style chosen before permission was
        // granted and refreshes the notification; without permission nothing is stored.
        if (isPermissionGranted()) {
            AppSettings.getInstance().setNotifyStyle(currentStyle);
            EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
        }
        // Rebinds every row so the check marks reflect the current permission state and the stored
        // style.
        adapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // Runs after the base theme handling and turns the light status-bar style off for this
        // screen.
        WindowStyleUtils.setLightStatusBar(this, false);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void loadNotifyIcons() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each Range pairs a style id (start) with its preview drawable (end): id 0 uses
                // the effect icon and id 1 the volume icon.
                List<Range> items = new ArrayList<>(2);
                items.add(new Range(0, R.drawable.notify_effect_default_icon));
                items.add(new Range(1, R.drawable.notify_volume_default_icon));
                // The adapter is only touched on the UI thread, so the list is posted back; until
                // then getItemCount returns 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                    }
                });
            }
        });
    }

    /**
     * Builds a two-button dialog naming the permission; only the first button has a listener, and
     * that listener requests the permission.
     */
    private void showPermissionDialog(final Permission permission) {
        ThreeButtonDialog.ThreeButtonParams params = ColorUtils.createDialogParams(this);
        params.title = getString(R.string.float_window_permission_title);
        params.message = getString(R.string.notification_permission_tip, permission.getName());
        params.firstButtonText = getString(R.string.permission_open);
        params.secondButtonText = getString(R.string.cancel);
        params.firstButtonListener = (dialog, which) -> onPermissionDialogConfirm(permission, dialog, which);
        ThreeButtonDialog.showDialog(this, params);
    }

    private void onPermissionDialogConfirm(Permission permission, DialogInterface dialog, int which) {
        // Hands off to the system permission request, then closes every open BaseDialog, including
        // this one.
        permissionManager.request(ActivityNotificationStyle.this, permission);
        BaseDialog.dismissAll();
    }


    /**
     * Uses a two-column grid with 8 dp padding and 16 dp item spacing only in landscape on
     * large-screen or landscape-layout devices; otherwise it uses a single column with no padding
     * and 24/16 dp edge spacing. The old decoration is removed first so repeated calls do not
     * stack spacing. The same GridLayoutManager is reused, and only its span count changes.
     */
    private void updateLayout(boolean landScape) {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(this, 1);
        }
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        if ((ColorUtils.isLargeScreen(this) || ColorUtils.isLandscapeLayout(this)) && landScape) {
            int top = DensityUtil.dp2px(this, 8.0F);
            int left = DensityUtil.dp2px(this, 16.0F);
            recyclerView.setPadding(top, top, top, top);
            layoutManager.setSpanCount(2);
            itemDecoration = new SpacingItemDecoration(left);
        } else {
            int left = DensityUtil.dp2px(this, 24.0F);
            int right = DensityUtil.dp2px(this, 16.0F);
            recyclerView.setPadding(0, 0, 0, 0);
            layoutManager.setSpanCount(1);
            itemDecoration = new EdgeSpacingDecoration(left, right);
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Plain RecyclerView adapter over the Range list; items stays null until loadNotifyIcons
     * delivers, and getItemCount treats that as empty.
     */
    private class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private List<Range> items;

        StyleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @SuppressLint("NotifyDataSetChanged")
        void setItems(List<Range> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind so that recycled rows pick up the current colors.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((StyleViewHolder) holder).bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleViewHolder(inflater.inflate(
                    R.layout.activity_notification_style_item, parent, false));
        }
    }

    /**
     * Row for one style: binds its preview and check mark and handles taps on the whole item.
     */
    private class StyleViewHolder extends HeaderFooterAdapter.HeaderHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final ImageView checkView;
        Range item;

        @SuppressLint("NonConstantResourceId")
        public StyleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.notify_style_item_image);
            checkView = itemView.findViewById(R.id.notify_style_item_check);

            itemView.setOnClickListener(this);
        }

        public void bind(Range item) {
            this.item = item;
            imageView.setImageResource(item.end);
            // Example: with permission granted and stored style 1, only the row whose start is 1
            // shows the check; without permission no row is checked.
            checkView.setVisibility(isPermissionGranted() && AppSettings.getInstance()
                    .getNotifyStyle() == item.start ? View.VISIBLE : View.GONE);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            // Recorded before the permission check so that onResume can apply this choice once the
            // user grants permission.
            currentStyle = item.start;
            if (!isPermissionGranted()) {
                showPermissionDialog(Permission.of(PermissionHelper.NOTIFICATION));
                return;
            }
            // Tapping the already-checked row does nothing; otherwise the style is saved, a
            // notification refresh is scheduled and all rows rebind to move the check mark.
            if (checkView.getVisibility() != View.VISIBLE) {
                AppSettings.getInstance().setNotifyStyle(item.start);
                EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the large-screen variant on large screens and this activity otherwise.
     */
    public static void start(Context context) {
        AndroidUtil.start(context,  ScreenUtil.isLargeScreen(context) ? ActivityNotificationStyleIpad.class : ActivityNotificationStyle.class);
    }
}
