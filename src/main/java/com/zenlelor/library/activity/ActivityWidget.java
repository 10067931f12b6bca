/*
 * Shows a grid of home-screen widget previews and lets the user add one. The activity fills a
 * WidgetAdapter from ColorUtils.getWidgetList(). Each WidgetViewHolder draws an icon and a title.
 * On a click it either asks AppWidgetManager to pin that widget or opens WidgetTipsDialog. A pin
 * request carries a broadcast PendingIntent for action_widget_add_success, which
 * AddSuccessReceiver turns into a toast; the receiver is registered in initView and unregistered
 * in onDestroy. The grid has 3 columns in landscape and 2 in portrait, and the toolbar colors
 * follow theme change events.
 */
package com.zenlelor.library.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityWidgetIpad;
import com.lb.library.AndroidUtil;

import app.util2.ColorUtils;
import app.util.WindowStyleUtils;

import jaltevio.SpacingItemDecoration;

import app.equalizer.popup.WidgetTipsDialog;

import com.zenlelor.library.model.event.ThemeChangeEvent;

import java.util.List;

import app.model.WidgetInfo;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DrawableLoader;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util2.ClickThrottle;
import app.util.PendingIntentFlags;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class ActivityWidget extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View titleLayout, statusBarSpace;
    private AddSuccessReceiver receiver;

    /**
     * Device makers matched case-insensitively by isManufacturerListed; a click on a device from
     * this list always gets the tips dialog and never a pin request.
     */
    private final String[] manufacturers = new String[]{"xiaomi", "Meizu", "vivo", "coolpad", "OPPO"};

    /**
     * Returns true only when the system accepted a pin request, which needs API 26 (O) or later
     * and a launcher that supports pinning; otherwise it returns false so the caller can fall
     * back. The callback is an immutable broadcast whose action string matches the filter of
     * AddSuccessReceiver.
     */
    private boolean requestWidgetPin(Context context, Class<?> componentName) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported()) {
            return manager.requestPinAppWidget(new ComponentName(context, componentName), null,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent("action_widget_add_success"),
                            PendingIntentFlags.getImmutableFlags()));
        }
        return false;
    }

    /**
     * Lowercases both Build.MANUFACTURER and each entry before comparing, so "Xiaomi" matches
     * "xiaomi". An empty or null manufacturer counts as listed, which also routes the click to the
     * tips dialog.
     */
    private boolean isManufacturerListed() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer))
            return true;
        for (String s : manufacturers) {
            if (s.toLowerCase().equals(manufacturer.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Registers a fresh receiver for the add-success action when register is true, or unregisters
     * the stored one when false. The false branch does nothing if no receiver was ever created,
     * for example when BaseActivity sent the user to the welcome screen before initView ran.
     */
    private void registerAddSuccessReceiver(boolean register) {
        if (register) {
            receiver = new AddSuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_widget_add_success");
            // API 34 and later need an export flag on context-registered receivers, so that branch
            // passes RECEIVER_NOT_EXPORTED; earlier versions use the plain overload.
            if (Build.VERSION.SDK_INT >= 34) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        } else {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; it shows a short success toast for the
     * matching action and ignores null intents and other actions.
     */
    private static class AddSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("action_widget_add_success")) {
                    ToastUtils.showWithDuration(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Holds one grid cell. The constructor styles the cell once from the current theme: a rounded
     * ripple background in the item color with a 6 dp radius, and the theme text color for the
     * title.
     */
    private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;

        WidgetViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.widget_image);
            title = itemView.findViewById(R.id.widget_title);
            itemView.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getTheme();
            int color = theme.getItemColor();
            int radius = DensityUtil.dp2px(ActivityWidget.this, 6.0f);
            ViewUtils.setBackground(itemView.findViewById(R.id.widget_item), DrawableFactory.createRoundRectRipple(color, color, radius));
            title.setTextColor(theme.getTextColor());
        }

        /**
         * Set by bind and read by onClick, so a click acts on the widget last bound to this
         * holder.
         */
        WidgetInfo item;

        public void bind(WidgetInfo item) {
            this.item = item;
            if (getAdapterPosition() == 0) { // the first item's image is drawn at 90% of its size
                // Decodes the resource, creates a bitmap 90% as wide and tall, and draws the
                // original through a 0.9 scale matrix so it fills the smaller bitmap; a 200x100
                // icon becomes 180x90. The int cast truncates, so a 101 px side becomes 90.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), this.item.getIconRes());
                Bitmap newBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() * 0.9), (int) (bitmap.getHeight() * 0.9), bitmap.getConfig());
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Matrix matrix = new Matrix();
                matrix.setScale(0.9f, 0.9f);
                canvas.drawBitmap(bitmap, matrix, paint);
                icon.setImageBitmap(newBitmap);
            } else {
                icon.setImageResource(this.item.getIconRes());
            }
            title.setText(this.item.getTitle());
        }

        @Override
        public void onClick(View v) {
            // ClickThrottle drops rapid repeat clicks. For a device not in the manufacturer list,
            // a successful pin request ends here. A listed device, or a refused or unsupported
            // request, falls through to the tips dialog.
            if (!ClickThrottle.isRapidClick()) {
                if (!isManufacturerListed() && requestWidgetPin(ActivityWidget.this, item.getWidgetClass()))
                    return;
                new WidgetTipsDialog().show(getSupportFragmentManager(), null);
            }
        }

    }

    private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {

        private final LayoutInflater inflater;
        /**
         * Null until setItems runs; initView calls it right after attaching the adapter.
         */
        private List<WidgetInfo> items;

        WidgetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the list reference as given and redraws every cell, since no per-item diff is
         * computed.
         */
        public void setItems(List<WidgetInfo> items) {
            this.items = items;
            notifyDataSetChanged();

        }

        /**
         * Position doubles as the stable ID that initView turns on with setHasStableIds(true);
         * this holds while the list is replaced whole rather than edited in place.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Picks ActivityWidgetIpad on large screens and this class otherwise, then starts it through
     * AndroidUtil.start.
     */
    public static void start(Context context) {
        Class<?> clazz = ScreenUtil.isLargeScreen(context) ? ActivityWidgetIpad.class : ActivityWidget.class;
        AndroidUtil.start(context, clazz);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // On large screens the status bar spacer is hidden; elsewhere it is sized to the status
        // bar height.
        statusBarSpace = findViewById(R.id.status_bar_space);
        if (ColorUtils.isLargeScreen(this)) {
            ViewUtils.setGone(statusBarSpace, true);
        } else {
            WindowStyleUtils.fitStatusBarHeight(statusBarSpace);
        }
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        titleLayout = view.findViewById(R.id.title_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Adds 8 dp spacing once here; updateGridColumns only swaps the layout manager, so the
        // decoration is never added twice.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(this, 8)));

        // Sets the layout manager before the adapter, using the orientation at creation time.
        updateGridColumns(ScreenUtil.isLandscape(this));
        WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setItems(ColorUtils.getWidgetList());
        // Paired with the unregister call in onDestroy.
        registerAddSuccessReceiver(true);
    }

    /**
     * Updates the grid column count based on orientation.
     *
     * @param isLandscape true for landscape mode with more columns
     */
    private void updateGridColumns(boolean isLandscape) {
        // Replaces the layout manager rather than changing its span count. Landscape gives 3
        // columns, so six widgets fill two rows; portrait gives 2 columns and three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, isLandscape ? 3 : 2));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs only when the activity handles the configuration change itself, and rebuilds the
        // grid for the new orientation.
        super.onConfigurationChanged(newConfig);
        // Update grid columns when orientation changes
        updateGridColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base class has removed its own listeners; this does nothing when
        // no receiver was registered.
        registerAddSuccessReceiver(false);
    }

    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        toolbar.setTitleTextColor(event.getTheme().getTextColor());
        Drawable drawable = DrawableLoader.load(this, R.drawable.vector_menu_back);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(event.getTheme().getTextColor()));
            toolbar.setNavigationIcon(drawable);
        }
    }
}
