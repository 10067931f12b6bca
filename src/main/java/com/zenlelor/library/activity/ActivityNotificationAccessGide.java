/*
 * Shows a dialog-styled guide screen about notification access: its window is 90% of the screen
 * width, dims what is behind it and ignores outside touches, and its single button closes it
 * through onBackPressed. The static visible flag is set by start and onResume and cleared in
 * onDestroy, so other code can ask through isVisible whether the guide is up.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.DebugConfig;
import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ScreenUtil;
import app.util.ViewUtils;

import app.util2.ColorUtils;

public class ActivityNotificationAccessGide extends BaseActivity {
    /**
     * Set in start before the activity exists, so isVisible is already true while the launch is in
     * progress.
     */
    private static boolean visible;

    public static boolean isVisible() {
        return visible;
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }


    public static void start(Context context) {
        visible = true;
        AndroidUtil.start(context, ActivityNotificationAccessGide.class);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // Window setup is wrapped so a failure is only logged in debug builds and the view setup
        // below still runs.
        try {
            setTitle("");
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width is 90% of the screen, for example 1080 px gives 972 px; height wraps the
            // content.
            layoutParams.width = ScreenUtil.getWidthPercent(this, 0.9f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setDimAmount(0.8f);
            setFinishOnTouchOutside(false);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("tester", e.getMessage());
            }
        }

        TextView gideTitle = view.findViewById(R.id.gide_title);
        gideTitle.setText(getString(R.string.notification_gide_title, getString(R.string.zenlelor_title)));
        TextView button = view.findViewById(R.id.gide_button);
        button.setOnClickListener(this::onCloseClick);

        Theme theme = ThemeManager.getInstance().getTheme();
        // Button fill is the accent color at 90% alpha and its stroke the accent at half
        // brightness, so it follows the current theme.
        int bgColor = ColorUtils.applyAlpha(theme.getAccentColor(), 0.9f);
        int strokeColor = ColorUtils.setColorBrightness(theme.getAccentColor(), 0.5f);
        ViewUtils.setBackgroundCompat(button, DrawableFactory.createRoundedDrawable(DensityUtil.dpToPx(this, 100), DensityUtil.dpToPx(this, 2), bgColor, strokeColor));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification_access_gide;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The 90% width is reapplied only on portrait phone-size screens outside multi-window
        // mode.
        if (!ColorUtils.isLargeScreen(this) && !ColorUtils.isInMultiWindow(this) && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ScreenUtil.getWidthPercent(this, 0.9f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown, so isVisible turns false once the guide is destroyed.
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }
}
