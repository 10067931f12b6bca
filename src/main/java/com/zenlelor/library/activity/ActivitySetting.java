/*
 * Settings screen whose rows toggle equalizer and language options, manage the notification
 * permission and style, open help, app wall and privacy pages, control update reminders and
 * checks, and ask for exemption from battery optimization. refreshPreferences runs on each resume;
 * it hides the permission row once the notification permission is granted and shows the stored
 * style in the style row's summary. For the battery exemption, awaitingBatteryResult is set before
 * a system screen is launched and checked in the next onResume, which shows a success toast if the
 * app is now exempt. Update information is observed from UpdateManager and drives a badge on the
 * check-update row.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.appwall.AppWallManager;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivitySettingIpad;
import com.zenlelor.library.view.PreferenceItemView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.helper.ActivityHelper;
import app.util2.AppSettings;
import app.util2.ColorUtils;
import app.util.WindowStyleUtils;

import dialog.BaseDialog;
import dialog.ThreeButtonDialog;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.ToolbarTitleUtils;

import app.locale.LanguageHelper;

import music.amplifier.volume.booster.equalizer.R;

import app.util.PermissionHelper;
import app.util.PermissionHelper.Permission;

import app.equalizer.popup.BatteryOptimizationDialog;
import app.equalizer.popup.HelpDialog;

import com.prisario.privacy.PrivacyPolicyParams;

import com.prisario.update.UpdateInfo;
import com.prisario.update.UpdateManager;

import app.util.DebugConfig;
import app.util.DeviceBrand;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;

@SuppressLint("NonConstantResourceId")
public class ActivitySetting extends BaseActivity implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {

    private PreferenceItemView eqSwitchPref;
    private PreferenceItemView englishPref;
    private PreferenceItemView notificationUsePref;
    private PreferenceItemView notificationStylePref;
    private View notificationUseDivider;
    private PreferenceItemView updateReminderPref;

    private PermissionHelper permissionManager;
    /**
     * Set when a battery-optimization screen is launched; onResume clears it and checks the
     * outcome exactly once.
     */
    private boolean awaitingBatteryResult;

    private void refreshPreferences() {
        // Captures whether the permission row was already hidden before this refresh changes its
        // visibility.
        boolean notificationEnabled = ViewUtils.isGone(notificationUsePref);
        boolean showNotification = permissionManager.check(ActivitySetting.this, PermissionHelper.NOTIFICATION).getState() == PermissionHelper.GRANTED;
        // the permission entry is hidden once the permission is granted
        ViewUtils.setGone(notificationUsePref, showNotification);
        ViewUtils.setGone(notificationUseDivider, showNotification);
        if (showNotification) {
            // The summary shows the normal-style text for style 0 and the volume text for any
            // other stored value.
            notificationStylePref.setSummery(AppSettings.getInstance().getNotifyStyle() == 0 ? R.string.volume_item_normal : R.string.volume);
            // A notification update is scheduled only when the row was still visible before this
            // refresh, so resumes that find it already hidden do not schedule again.
            if (!notificationEnabled) {
                EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
                if (DebugConfig.DEBUG) {
                    Log.e("debug", "ActivitySetting ---> 发送通知");
                    return;
                }
                return;
            }
            return;
        }
        // Without the permission the style summary is hidden.
        notificationStylePref.setSummeryVisible(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        ToolbarTitleUtils.autoSizeTitle(toolbar);

        permissionManager = PermissionHelper.getInstance();
        notificationUsePref = view.findViewById(R.id.pref_notification_use);
        notificationUsePref.setOnClickListener(this);
        notificationUseDivider = view.findViewById(R.id.pref_notification_use_divider);

        eqSwitchPref = view.findViewById(R.id.pref_eq_switch_control);
        englishPref = view.findViewById(R.id.pref_use_english);
        updateReminderPref = view.findViewById(R.id.pref_update_reminder);
        updateReminderPref.setOnClickListener(this);
        view.findViewById(R.id.pref_check_update).setOnClickListener(this);
        eqSwitchPref.setOnPreferenceChangedListener(this);
        englishPref.setOnPreferenceChangedListener(this);
        view.findViewById(R.id.pref_tips).setOnClickListener(this);
        view.findViewById(R.id.pref_hot_app).setOnClickListener(this);
        view.findViewById(R.id.pref_privacy_policy).setOnClickListener(this);
        notificationStylePref = view.findViewById(R.id.pref_notification_style);
        notificationStylePref.setOnClickListener(this);
        View alwaysRunPref = view.findViewById(R.id.pref_always_run);
        // Battery-optimization exemption exists only from API 23, so the row is hidden on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alwaysRunPref.setVisibility(View.VISIBLE);
            alwaysRunPref.setOnClickListener(this);
        } else {
            alwaysRunPref.setVisibility(View.GONE);
        }

        // The observation is tied to this activity's lifecycle; each update info toggles the
        // new-version badge.
        UpdateManager.getInstance().observe(this, info -> updateCheckBadge(view, info));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State is re-read on every resume, since it may have changed on other screens or in
        // system settings.
        updateReminderPref.setSelected(UpdateManager.getInstance().isReminderEnabled());
        eqSwitchPref.updateState();
        englishPref.updateState();
        refreshPreferences();

        // Checked once after returning from a battery screen; the flag is cleared first so later
        // resumes do not show the toast again.
        if (awaitingBatteryResult) {
            awaitingBatteryResult = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    ToastUtils.showShort(this, R.string.avoid_success);
                }
            }
        }
    }


    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean newValue) {
        if (view.getId() == R.id.pref_eq_switch_control) {
            // Reapplies the audio effect with the current enabled state, then tells listeners the
            // equalizer state changed.
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(EqualizerDataHelper.getInstance().isEqualizerEnabled(), false);
            EqualizerDataHelper.getInstance().notifyEqualizerStateChanged();
        } else if (view.getId() == R.id.pref_use_english) {
            // Hands the activity to LanguageHelper.resetActivityIfLanguageChanged, then notifies
            // equalizer listeners and updates the widgets.
            LanguageHelper.resetActivityIfLanguageChanged(this);
            EqualizerDataHelper eqHelper = EqualizerDataHelper.getInstance();
            eqHelper.notifyEqualizerStateChanged();
            eqHelper.updateWidgets(false, true, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pref_notification_use) {
            // Explains the notification permission and offers to request it.
            showPermissionDialog(Permission.of(PermissionHelper.NOTIFICATION));
        } else if (v.getId() == R.id.pref_tips) {
            HelpDialog.newInstance().show(getSupportFragmentManager(), "DialogHelp");
        } else if (v.getId() == R.id.pref_hot_app) {
            AppWallManager.getInstance().show(this);
        } else if (v.getId() == R.id.pref_privacy_policy) {
            // Opens the privacy policy screen with a localized title and separate default and
            // Chinese policy pages.
            PrivacyPolicyActivity.start(this, new PrivacyPolicyParams()
                    .setTitle(getString(R.string.privacy_policy_title))
                    .setUrl("https://policy.example/equalizer/AppPrivacy.html")
                    .setChineseUrl("https://policy.example/equalizer/AppPrivacy_cn.html")
            );
        } else if (v.getId() == R.id.pref_always_run) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // If already exempt, a toast confirms it; otherwise the explanation dialog is
                // shown.
                if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    ToastUtils.showShort(this, R.string.avoid_success);
                } else {
                    showBatteryDialog();
                }
            }
        } else if (v.getId() == R.id.pref_notification_style) {
            ActivityHelper.execute(this, new Runnable() {
                @Override
                public void run() {
                    ActivityNotificationStyle.start(ActivitySetting.this);
                }
            });
        } else if (v.getId() == R.id.pref_update_reminder) {
            // Flips the reminder setting and mirrors the new value in the row's selected state.
            boolean enabled = UpdateManager.getInstance().isReminderEnabled();
            UpdateManager.getInstance().setReminderEnabled(!enabled);
            updateReminderPref.setSelected(!enabled);
        } else if (v.getId() == R.id.pref_check_update) {
            UpdateManager.getInstance().checkUpdate(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        setEdgeLightingEnabled(event.isPlaying());
    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    private static void updateCheckBadge(View view, UpdateInfo upgrade) {
        // The badge is hidden whenever no newer version is reported.
        boolean hasNew = upgrade.hasNewVersion();
        ViewUtils.setGone(view.findViewById(R.id.check_update_new), !hasNew);
    }


    private void onPermissionDialogConfirm(final Permission permission, DialogInterface dialog, int which) {
        // Starts the system permission request and closes all open BaseDialog instances.
        permissionManager.request(this, permission);
        BaseDialog.dismissAll();
    }

    private void showPermissionDialog(final Permission permission) {
        ThreeButtonDialog.ThreeButtonParams params = ColorUtils.createDialogParams(this);
        params.title = getString(R.string.float_window_permission_title);
        params.message = getString(R.string.notification_permission_tip, permission.getName());
        params.firstButtonText = getString(R.string.permission_open);
        params.secondButtonText = getString(R.string.cancel);
        params.firstButtonListener = (dialog, which) -> ActivitySetting.this.onPermissionDialogConfirm(permission, dialog, which);
        ThreeButtonDialog.showDialog(this, params);
    }

    private void showBatteryDialog() {
        BatteryOptimizationDialog dialog = BatteryOptimizationDialog.newInstance();
        // The dialog reports its outcome through onIgnoreBatteryResult.
        dialog.setListener(this::onIgnoreBatteryResult);
        dialog.show(getSupportFragmentManager(), null);
    }

    private void onIgnoreBatteryResult(boolean success) {
        // On a failure reported by the dialog, tries to open a system battery screen directly; the
        // error toast appears only if no screen could be opened. A success result needs no further
        // action.
        if (!success && !requestIgnoreBatteryOptimization(this)) {
            ToastUtils.showShort(this, R.string.open_permission_failed);
        }
    }

    @SuppressLint("BatteryLife")
    private boolean requestIgnoreBatteryOptimization(Context context) {
        // Returns true when some battery-optimization screen was launched. Below API 23 there is
        // none, so it returns false without setting the flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Set before any launch so the next onResume checks whether the exemption was granted.
        awaitingBatteryResult = true;
        // MIUI keeps its own background-run settings screen
        if (DeviceBrand.isXiaomi()) {
            // On these devices the vendor's own screen is tried first, with the package name as an
            // extra; if it cannot be started, the standard platform request follows.
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                intent.putExtra("package_name", context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                DebugConfig.logError(getClass().getSimpleName(), e);
            }
        }

        try {
            Intent intent = new Intent();
            // Asks the system directly to exempt this package, identified by a package: URI;
            // NEW_TASK lets the start work even from a non-activity context.
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugConfig.logError(getClass().getSimpleName(), e);
            try {
                Intent intent = new Intent();
                // Fallback that opens the general battery-optimization settings list, where the
                // user picks the app.
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e2) {
                DebugConfig.logError(getClass().getSimpleName(), e2);
                // All attempts failed; the caller then shows an error toast.
                return false;
            }
        }
    }

    /**
     * Opens the large-screen variant on large screens and this activity otherwise.
     */
    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isLargeScreen(context) ? ActivitySettingIpad.class : ActivitySetting.class);
    }
}
