/*
 * Chooses, off the main thread, what to show when the user wants a music player. It may launch a
 * player chosen earlier, show the player list, ask for notification access, or show a sheet that
 * opens or downloads a suggested player. showOpenPlayer does the package checks and settings reads
 * on BackgroundExecutor and posts every dialog or launch back with runOnUiThread. When no usable
 * player is found, it builds an OpenPlayerDialog whose arguments carry the package name and the
 * fromPlayControl flag. createContentView reads these back and resolves a launch intent, and
 * onClick then launches that player, opens its store page, or falls back to the player list.
 */
package app.equalizer.popup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.ui.BottomSheetDialogFragment;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.prisario.appwall.GiftEntity;

import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DensityUtil;
import app.util.DebugConfig;
import app.util.DrawableFactory;
import app.util.EffectSelectionUtil;
import app.util.IntentUtils;
import app.util.ViewUtils;

import app.util2.AppSettings;
import app.util2.ColorUtils;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftRequest;
import app.util.PackageChecker;
import app.util.BackgroundExecutor;

public class OpenPlayerDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in createContentView. Both the launch intent and the store link are
     * built from it.
     */
    private String packageName;
    private boolean fromPlayControl;
    /**
     * Non-null only when the package manager can resolve a launch intent for the package. It
     * decides both the button label and what the button does.
     */
    private Intent launchIntent;

    /**
     * Checks are made in this order: a player the user chose earlier, then the default player,
     * then the stored last source package, then the gift provider's suggestion. The first one that
     * applies decides what is shown.
     */
    public static void showOpenPlayer(final BaseActivity activity, final boolean fromPlayControl) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List list = ColorUtils.getMusicPlayerList(activity);
                String oldPackage = AppSettings.getInstance().getLastSourceMusicPlay();
                // 已经选择过播放器包名
                String choosePackage = AppSettings.getInstance().getCustomMusicPlayer();
                // With a chosen player but notification access disabled, play-control callers get
                // the access prompt and other callers get the player list.
                if (!TextUtils.isEmpty(choosePackage)) {
                    if (!MyApplication.notificationAccessEnabled) {
                        if (fromPlayControl) {
                            activity.runOnUiThread(() -> showNotificationAccess(activity));
                        } else {
                            activity.runOnUiThread(() -> MusicPlayerListDialog.newInstance(list, false).show(activity.getSupportFragmentManager(), null));
                        }
                        return;
                    }
                    // A chosen player that is no longer installed is forgotten and the whole check
                    // runs again. On that second pass choosePackage is empty, so the default,
                    // stored and suggested packages are tried instead.
                    if (!PackageChecker.isInstalled(activity, choosePackage)) {
                        AppSettings.getInstance().setCustomMusicPlayer(null);
                        OpenPlayerDialog.showOpenPlayer(activity, fromPlayControl);
                    } else {
                        // Only play-control callers launch the chosen player directly. Other
                        // callers still get the list, which is passed false rather than
                        // fromPlayControl.
                        if (fromPlayControl) {
                            activity.runOnUiThread(() -> ColorUtils.launchApp(activity, choosePackage));
                        } else {
                            activity.runOnUiThread(() -> MusicPlayerListDialog.newInstance(list, false).show(activity.getSupportFragmentManager(), null));
                        }
                    }
                    return;
                }
                String defaultPackageName = "freemusic.equalizer.bassbooster.musicplayer";
                // 默认播放器已安装，显示播放器列表
                if (PackageChecker.isInstalled(activity, defaultPackageName)) {
                    activity.runOnUiThread(() -> MusicPlayerListDialog.newInstance(list, fromPlayControl).show(activity.getSupportFragmentManager(), null));
                    return;
                }
                // 老的包名已安装，显示播放器列表
                if (oldPackage != null && PackageChecker.isInstalled(activity, oldPackage)) {
                    activity.runOnUiThread(() -> MusicPlayerListDialog.newInstance(list, fromPlayControl).show(activity.getSupportFragmentManager(), null));
                    return;
                }
                // 获取当前的包名
                GiftEntity giftEntity = AppWallManager.getInstance().getGiftProvider().findGift(new GiftRequest("equalizer"));
                // A suggestion that differs from the stored package replaces it in AppSettings.
                // Later calls then test the suggested package at the stored-package step.
                if (giftEntity != null) {
                    if (!EffectSelectionUtil.equalsSafe(giftEntity.getPackageName(), oldPackage)) {
                        oldPackage = giftEntity.getPackageName();
                        AppSettings.getInstance().setLastSourceMusicPlay(oldPackage);
                    }
                    if (giftEntity.isInstalled()) {
                        activity.runOnUiThread(() -> MusicPlayerListDialog.newInstance(list, fromPlayControl).show(activity.getSupportFragmentManager(), null));
                        return;
                    }
                }

                // Falls back to the default package only when both the stored and the suggested
                // package are null. For example, with oldPackage null and no gift found, the sheet
                // offers the default player.
                final String packageName = oldPackage != null ? oldPackage : defaultPackageName;
                activity.runOnUiThread(() -> showOpenPlayerDialog(packageName, fromPlayControl, activity));
            }
        });
    }

    private static void showNotificationAccess(BaseActivity activity) {
        NotificationAccessDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * The values go into the arguments Bundle so createContentView can read them back, including
     * after the fragment is recreated.
     */
    private static void showOpenPlayerDialog(String packageName, boolean fromPlayControl, BaseActivity activity) {
        OpenPlayerDialog dialog = new OpenPlayerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putBoolean("from_play_control", fromPlayControl);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, the default player package is assumed and fromPlayControl keeps its
        // false default.
        if (getArguments() != null) {
            packageName = getArguments().getString("packageName");
            fromPlayControl = getArguments().getBoolean("from_play_control", false);
        } else {
            packageName = "freemusic.equalizer.bassbooster.musicplayer";
        }
        View rootView = inflater.inflate(R.layout.dialog_open_music_player, null);
        TextView otherPlayerTextView = rootView.findViewById(R.id.open_player_other);
        View downloadView = rootView.findViewById(R.id.open_player_download);
        // The download button and the other-player button share this 50dp radius.
        float radius = DensityUtil.dp2px(activity, 50);
        ViewUtils.setBackground(downloadView, DrawableFactory.createRoundRectRipple(0xFF1570F8, 0x1AFFFFFF, radius));
        otherPlayerTextView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        View downloadImageView = rootView.findViewById(R.id.open_player_download_ad);
        ViewUtils.setBackground(downloadImageView, DrawableFactory.createRoundRectDrawable(DensityUtil.dp2px(activity, 2), 0xFFFF5A5A));
        View closeView = rootView.findViewById(R.id.open_player_close);
        ViewUtils.setBackground(closeView, DrawableFactory.createRectRipple(0, 0x1A000000));
        closeView.setOnClickListener(this);
        // A resolvable launch intent relabels the button to open and hides the ad badge. Otherwise
        // the button keeps its download label and badge.
        launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            TextView downloadTextView = rootView.findViewById(R.id.open_player_download_text);
            downloadTextView.setText(R.string.open_player_open);
            downloadImageView.setVisibility(View.GONE);
        }

        Drawable drawable;
        // The sheet's colors are the inverse of the app theme: getBackgroundDrawable paints it
        // white in the dark theme and dark grey otherwise. So in the light theme the title,
        // message and other-player text are switched to white, and the other-player button gets a
        // translucent white fill.
        if (ThemeManager.getInstance().isDarkTheme()) {
            drawable = DrawableFactory.createRoundRectRipple(0xFFEEEEEE, 0x1A000000, radius);
        } else {
            TextView titleTextView = rootView.findViewById(R.id.title);
            TextView messageTextView = rootView.findViewById(R.id.message);
            titleTextView.setTextColor(0xFFFFFFFF);
            messageTextView.setTextColor(0xB3FFFFFF);
            otherPlayerTextView.setTextColor(0xFFFFFFFF);
            drawable = DrawableFactory.createRoundRectRipple(0x1AFFFFFF, 0x1AFFFFFF, radius);
        }
        ViewUtils.setBackground(otherPlayerTextView, drawable);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed first for every button, so the close button needs no branch of
        // its own.
        dismiss();
        if (v.getId() == R.id.open_player_other) {
            // As in showOpenPlayer, the player list is built on the background executor and shown
            // on the UI thread.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final List list = ColorUtils.getMusicPlayerList(activity);
                    activity.runOnUiThread(() -> {
                        MusicPlayerListDialog.newInstance(list, fromPlayControl).show(activity.getSupportFragmentManager(), null);
                    });
                }
            });
        } else if (v.getId() == R.id.open_player_download) {
            try {
                // An installed player is started with its launch intent changed to the VIEW
                // action. The early return skips the store link.
                if (launchIntent != null) {
                    launchIntent.setAction("android.intent.action.VIEW");
                    app.util.ColorUtils.startActivitySafely(activity, launchIntent);
                    return;
                }
            } catch (Exception e) {
                // If launching throws, the error is logged and control falls through to the store
                // link, the same as when no launch intent exists.
                DebugConfig.logError(getClass().getSimpleName(), e);
            }
            IntentUtils.openLink(activity, IntentUtils.getStoreLink(packageName));
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // White in the dark theme and dark grey otherwise, which matches the text colors chosen in
        // createContentView.
        drawable.setColor(ThemeManager.getInstance().isDarkTheme() ? 0xFFFFFFFF : 0xFF3C3F4B);
        int radius = DensityUtil.dp2px(activity, 10);
        // only the top corners are rounded
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }
}
