/*
 * Drives the main screen's side drawer menu. One click handler routes each row to one of three
 * actions: set a pending flag on ActivityMain and close the drawer, flip a switch and write the
 * new state to EqualizerDataHelper, or close the drawer and start another activity 300 ms later.
 * The fragment registers itself as a listener on the host's DrawerLayout in initView and removes
 * itself in onDestroyView. Each time the drawer closes, it resets prinoLiaLayout and reloads the
 * preview. refreshPreview does its package-manager and database reads on BackgroundExecutor, then
 * passes the results through DelayedTaskRunner to the two preview views. EventBus handlers keep
 * the visualizer switch and album image in step with changes made elsewhere.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySetting;
import com.zenlelor.library.activity.ActivityTheme;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.JalneTorColorPreView;
import com.prisario.appwall.AppWallSidebarAnimLayout;

import com.zenlelor.library.model.event.VisualizerStateEvent;

import app.equalizer.popup.RecordPermissionDialog;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DebugConfig;
import app.util.DelayedTaskRunner;

import app.ui.BaseFragment;
import app.theme.Theme;
import app.theme.ThemeManager;

import com.zenlelor.library.model.event.ThemeChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import audio.effects.AudioEffectFactory;

import app.audio.control.ConfigFlags;

import app.helper.ActivityHelper;
import app.util2.AppSettings;
import app.util2.ClickThrottle;
import app.util2.ColorUtils;

import app.util.PackageChecker;

import equalizer.helper.EqualizerDataHelper;

import app.jalnetor.EdgeColorManager;
import app.util.BackgroundExecutor;
import app.jalnetor.data.EdgeDbManager;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener, DrawerLayout.DrawerListener {

    /**
     * Stays null unless the host is ActivityMain, because initView only assigns it in that case.
     */
    private DrawerLayout drawerLayout;
    private SwitchCompat equalizerBandsSwitch;
    private SwitchCompat visualizerSwitch;
    private AppWallSidebarAnimLayout prinoLiaLayout;

    private ImageView albumImage;
    private ImageView musicPlayerIcon;
    private JalneTorColorPreView colorPreview;

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before dispatch, so one burst of taps cannot toggle a switch
        // twice or queue two launches.
        if (ClickThrottle.isRapidClick()) return;
        switch (v.getId()) {
            case R.id.sliding_vibration: {
                ((ActivityMain) activity).pendingVibrationDialog = true;
                ((ActivityMain) activity).closeDrawer();
                break;
            }
            case R.id.sliding_music_player: { // 音乐播放器
                ((ActivityMain) activity).pendingMusicPlayerDialog = true;
                ((ActivityMain) activity).closeDrawer();
                break;
            }
            case R.id.sliding_equalizer_bands: {
                // The switch flips first and its new state picks the type: checked maps to 0 and
                // unchecked to 1, the same rule initView uses when it checks the switch for
                // ConfigFlags.getCurrentPreset() == 0.
                equalizerBandsSwitch.setChecked(!equalizerBandsSwitch.isChecked());
                EqualizerDataHelper.getInstance().setEqualizerType(equalizerBandsSwitch.isChecked() ? 0 : 1);
                break;
            }
            case R.id.sliding_visualizer: {
                // Only turning the visualizer on needs record permission. Without permission the
                // switch is left unchanged here, and turning it off never asks.
                if (!visualizerSwitch.isChecked() && !((ActivityMain) activity).hasRecordPermission()) {
                    // An AppSettings flag decides whether RecordPermissionDialog is shown first or
                    // the permission is requested directly.
                    if (AppSettings.getInstance().isShowRecordPermissionDialog()) {
                        RecordPermissionDialog.newInstance(true, false).show(activity.getSupportFragmentManager(), null);
                    } else {
                        ((ActivityMain) activity).requestRecordAudio();
                    }
                } else {
                    visualizerSwitch.setChecked(!visualizerSwitch.isChecked());
                    EqualizerDataHelper.getInstance().setVisualizerEnable(visualizerSwitch.isChecked(), true);
                }
                break;
            }
            case R.id.sliding_lighting: {
                ((ActivityMain) activity).closeDrawer();
                // The launch runs 300 ms after closeDrawer, inside the runnable given to
                // ActivityHelper.showAdThen. The theme row uses the same delay through the
                // switch's own postDelayed, while preset and widget use DelayedTaskRunner.
                visualizerSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper.showAdThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityEdgeLighting.start(activity);
                            }
                        });
                    }
                }, 300L);
                break;
            }
            case R.id.sliding_preset: {
                ((ActivityMain) activity).closeDrawer();
                DelayedTaskRunner.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper.showAdThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityPreset.start(activity);
                            }
                        });
                    }
                }, 300L);
                break;
            }
            case R.id.sliding_theme: {
                ((ActivityMain) activity).closeDrawer();
                visualizerSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper.showAdThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityTheme.start(activity);
                            }
                        });
                    }
                }, 300L);
                break;
            }
            case R.id.sliding_widget: {
                ((ActivityMain) activity).closeDrawer();
                DelayedTaskRunner.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper.showAdThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityWidget.start(activity);
                            }
                        });
                    }
                }, 300L);
                break;
            }
            case R.id.sliding_setting: {
                // Unlike the other launch rows, settings starts immediately and leaves the drawer
                // open.
                ActivitySetting.start(activity);
                break;
            }
            case R.id.sliding_quit: {
                // setIgnoreFocusChange is applied only when the host really is ActivityMain, and
                // it runs before shutdown is queued through ActivityHelper.runAfterAd.
                if (activity instanceof ActivityMain) {
                    ((ActivityMain) activity).setIgnoreFocusChange(true);
                }
                ActivityHelper.runAfterAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        EqualizerDataHelper.getInstance().shutdown();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers hosts other than ActivityMain, where initView never registered the
        // listener.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);

        // Reads the current theme from ThemeManager rather than from the event. Light or special
        // themes get slidingmenu_album, and every other theme gets sliding_banner_album.
        Theme theme = ThemeManager.getInstance().getTheme();

        albumImage.setImageResource(theme.isLightTheme() || theme.isSpecialTheme() ? R.drawable.slidingmenu_album : R.drawable.sliding_banner_album);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        if (DebugConfig.DEBUG) {
            Log.e("qiu", "event.isEnable() = " + event.isEnable());
        }
        // Mirrors visualizer state changed anywhere in the app, so the switch stays correct even
        // when the click handler left it alone pending permission.
        visualizerSwitch.setChecked(event.isEnable());
    }

    @Override
    public void onDrawerSlide(@NonNull View view, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View view) {

    }

    @Override
    public void onDrawerClosed(@NonNull View view) {
        // Resets prinoLiaLayout and reloads the icon and colors on every close, so the next
        // opening shows values changed in screens launched from this menu.
        prinoLiaLayout.reset();
        refreshPreview();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public void refreshPreview() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The check runs on the executor thread: if the activity is gone by the time the
                // task starts, nothing is loaded or posted.
                if (activity == null || activity.isDestroyed()) return;
                String musicPackage = AppSettings.getInstance().getCustomMusicPlayer();

                Drawable icon = null;
                // The icon is loaded only for a non-empty custom player package that is still
                // installed; otherwise it stays null, which clears the image view when applied.
                if (!TextUtils.isEmpty(musicPackage) && PackageChecker.isInstalled(activity, musicPackage)) {
                    // The icon cache is checked first. On a miss the icon is loaded from
                    // PackageManager and cached; any failure is logged and leaves the icon null.
                    icon = ColorUtils.getCachedIcon(musicPackage);
                    if (icon == null) {
                        try {
                            icon = activity.getPackageManager().getApplicationInfo(musicPackage, 0).loadIcon(activity.getPackageManager());
                            ColorUtils.cacheIcon(musicPackage, icon);
                        } catch (Exception e) {
                            DebugConfig.logError("FragmentMore", e);
                        }
                    }

                }

                List<EdgeEntity> entities = null;
                // In preset mode the colors come from the stored preset position. Each color
                // becomes one EdgeEntity whose radius holds the color value, so three colors give
                // three entities.
                if (AppSettings.getInstance().isUsePresetEdge()) {
                    int colorId = AppSettings.getInstance().getPresetEdgePosition();
                    int[] colors = EdgeColorManager.getInstance().findColorsById(colorId);
                    // With no colors for that id, the task ends before posting, so neither the
                    // icon nor the preview is updated this time.
                    if (colors == null) return;
                    entities = new ArrayList<>(colors.length);
                    for (int color : colors) {
                        EdgeEntity entity = new EdgeEntity();
                        entity.setRadius(color);
                        entities.add(entity);
                    }
                } else {
                    // Outside preset mode the preview shows every stored edge entity from
                    // EdgeDbManager.
                    entities = EdgeDbManager.getInstance().queryAllEntities();
                }
                // Effectively-final copies let the inner runnable capture values that were
                // reassigned above.
                Drawable finalIcon = icon;
                List<EdgeEntity> finalEntities = entities;
                // The views are updated through DelayedTaskRunner.post, not directly on the
                // executor thread.
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        musicPlayerIcon.setImageDrawable(finalIcon);
                        colorPreview.setPreviewColors(finalEntities);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        albumImage = view.findViewById(R.id.slidingmenu_album);

        prinoLiaLayout = view.findViewById(R.id.sliding_gift_wall);
        // The drawer listener, and with it the reset and refresh on close, exists only when hosted
        // by ActivityMain.
        if(activity instanceof ActivityMain) {
            drawerLayout = ((ActivityMain) activity).getDrawerLayout();
            drawerLayout.addDrawerListener(this);
        }

        musicPlayerIcon = view.findViewById(R.id.sliding_music_player_app_icon);
        view.findViewById(R.id.sliding_music_player_arrow).setSelected(true);

        view.findViewById(R.id.sliding_music_player).setOnClickListener(this);
        view.findViewById(R.id.sliding_vibration).setOnClickListener(this);
        view.findViewById(R.id.sliding_visualizer).setOnClickListener(this);
        view.findViewById(R.id.sliding_lighting).setOnClickListener(this);
        view.findViewById(R.id.sliding_theme).setOnClickListener(this);
        view.findViewById(R.id.sliding_preset).setOnClickListener(this);
        view.findViewById(R.id.sliding_widget).setOnClickListener(this);
        view.findViewById(R.id.sliding_setting).setOnClickListener(this);
        view.findViewById(R.id.sliding_quit).setOnClickListener(this);

        View equalizerTypeItem = view.findViewById(R.id.sliding_equalizer_bands);
        // The bands row is shown and made clickable only when effect 1 is supported; otherwise it
        // is hidden and gets no click listener.
        if (AudioEffectFactory.isEffectSupported(1)) {
            equalizerTypeItem.setVisibility(View.VISIBLE);
            equalizerTypeItem.setOnClickListener(this);
        } else {
            equalizerTypeItem.setVisibility(View.GONE);
        }

        visualizerSwitch = view.findViewById(R.id.sliding_visualizer_switch);
        // Both switches start from stored state, and later changes reach the visualizer switch
        // through onVisualizerStateChanged.
        visualizerSwitch.setChecked(EqualizerDataHelper.getInstance().isVisualizerEnabled());

        equalizerBandsSwitch = view.findViewById(R.id.sliding_equalizer_bands_switch);
        equalizerBandsSwitch.setChecked(ConfigFlags.getCurrentPreset() == 0);
        colorPreview = view.findViewById(R.id.color_preView);
        // Initial preview load; later loads happen on each drawer close.
        refreshPreview();
    }
}
