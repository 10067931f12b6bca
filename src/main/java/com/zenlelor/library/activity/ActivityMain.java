/*
 * Hosts the main screen: a toolbar, a two-page ViewPager with tabs (BassFragment at index 0,
 * VolumeFragment at index 1), a start-side navigation drawer, a bottom controller and a banner ad
 * area. initView builds all of this, decides whether to ask for record-audio permission, and
 * restores the last tab once layout is done. Permission outcomes come back through
 * onPermissionsGranted, onPermissionsDenied and onActivityResult, keyed by request code, and
 * several of those paths end in applyServiceState. permissionRequestTime is shared state: each
 * request stamps it, a denial within 500 ms of the stamp is treated as a silent refusal, and
 * onResume clears it once record permission is held.
 */
package com.zenlelor.library.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseFragment;

import app.fragment.BassFragment;
import app.fragment.ControllerFragment;
import app.fragment.SlidingMenuFragment;
import app.fragment.VolumeFragment;

import app.ui.adapter.TabPagerAdapter;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.activity.ipad.ActivityMainIpad;
import com.zenlelor.library.service.EqualizerService;
import com.google.android.material.tabs.TabLayout;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.equalizer.service.EqualizerRemoteService;
import com.lb.library.AndroidUtil;

import equalizer.helper.AppStateChecker;
import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.ToolbarTitleUtils;

import app.equalizer.popup.EffectPopupMenu;
import app.equalizer.popup.NotificationAccessFailedDialog;
import app.equalizer.popup.OpenPlayerDialog;
import app.equalizer.popup.RecordPermissionDialog;
import app.equalizer.popup.VibrationSettingDialog;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.util.PermissionHelper;

import app.util.ClassUtils;
import app.util.DensityUtil;
import app.util.ScreenUtil;
import app.util.WindowStyleUtils;
import app.util.ViewUtils;

import app.util2.AppSettings;
import app.helper.ActivityHelper;
import app.util2.ColorUtils;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.prisario.adv.OnViewSizeChangeListener;

import app.util.DrawableLoader;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.AdController;

import com.zenlelor.library.model.event.ThemeChangeEvent;

public class ActivityMain extends BaseActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    /**
     * Null below API 33, where POST_NOTIFICATIONS is not a runtime permission; every use checks
     * for null first.
     */
    private static final String NOTIFICATION_PERMISSION;
    private static final String RECORD_AUDIO_PERMISSION;
    /**
     * Last banner height reported by the banner container; stays 0 until a size is reported.
     */
    private int bannerHeight;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;

    /**
     * When set, the next focus gain skips the volume and widget refresh in onWindowFocusChanged
     * and clears this flag.
     */
    private boolean ignoreFocusChange = false;
    /**
     * Guards ActivityHelper.init so it runs at most once per instance; cleared without running
     * init when the activity is recreated from a saved bundle.
     */
    private boolean needsIntro = true;
    /**
     * Saved under "first_select" and restored in initView; forced back to true after layout on a
     * fresh start.
     */
    private boolean firstSelect = true;

    private View bannerPlaceHolder;
    private View contentRootView;

    /**
     * While this popup is showing, the next ACTION_DOWN anywhere dismisses it and is consumed by
     * dispatchTouchEvent.
     */
    private EffectPopupMenu touchInterceptor;
    private PermissionHelper permissionManager;
    /**
     * Uptime in ms of the latest permission request; 0 means no request is pending since the last
     * resume that saw record permission granted.
     */
    private long permissionRequestTime;

    /**
     * Public flags set from outside; onDrawerClosed consumes at most one of them per close.
     */
    public boolean pendingMusicPlayerDialog = false;
    public boolean pendingVibrationDialog = false;

    static {
        RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
        // POST_NOTIFICATIONS only exists as a runtime permission from TIRAMISU (API 33) on.
        NOTIFICATION_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.POST_NOTIFICATIONS : null;
    }


    private void onNavigationClick(View view) {
        openDrawer();
    }

    /**
     * First-run variant of the permission dialog, posted from initView when the first-permissions
     * flag is still set.
     */
    private void showFirstDialog() {
        RecordPermissionDialog.newInstance(false, true).show(getSupportFragmentManager(), null);
    }

    /**
     * Variant shown on later fresh launches when the setting allows it; differs from
     * showFirstDialog only in the first factory argument.
     */
    private void showSecondDialog() {
        RecordPermissionDialog.newInstance(true, true).show(getSupportFragmentManager(), null);
    }

    /**
     * Only toggles the visualizer; unlike applyServiceState it neither runs ActivityHelper.init
     * nor schedules a notification update.
     */
    private void updateServiceState(boolean enable) {
        EqualizerDataHelper.getInstance().setVisualizerEnable(enable, true);
    }

    /**
     * Common end point of the permission flows: runs the one-time ActivityHelper.init if still
     * pending, then sets the visualizer state and schedules a notification update.
     */
    private void applyServiceState(boolean enable) {
        if (needsIntro) {
            ActivityHelper.init(this);
            needsIntro = false;
        }

        EqualizerDataHelper.getInstance().setVisualizerEnable(enable, true);
        EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
    }

    private void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Only the fragment on the selected page keeps listening: position 0 enables BassFragment,
     * position 1 enables VolumeFragment, and each other fragment is switched off. getFragmentAt
     * can return null before the pager has created a page, which the instanceof checks skip.
     */
    private void selectPage(int position) {
        BaseFragment fragment1 = getFragmentAt(0);
        if (fragment1 instanceof BassFragment) {
            ((BassFragment) fragment1).setListening(position == 0);
        }
        BaseFragment fragment2 = getFragmentAt(1);
        if (fragment2 instanceof VolumeFragment) {
            ((VolumeFragment) fragment2).updateEventListening(position == 1);
        }
    }

    /**
     * Landscape lets tabs size themselves and centres them; portrait fixes the tabs and fills the
     * full width between them.
     */
    private void updateTabMode(boolean landscape) {
        if (landscape) {
            tabLayout.setTabMode(TabLayout.MODE_AUTO);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    public static void start(Context context) {
        // Large screens are routed to ActivityMainIpad instead of this class.
        AndroidUtil.start(context, ScreenUtil.isLargeScreen(context) ? ActivityMainIpad.class : ActivityMain.class);
    }


    /**
     * A denial arriving within 500 ms of the request with no rationale to show is taken as the
     * system answering without its dialog, so the app details settings page is opened instead.
     * Example: request at 10,000 ms, denial at 10,120 ms gives 120 < 500 and opens settings;
     * denial at 10,800 ms gives 800 and returns false.
     */
    private boolean showSettingsIfDenied() {
        if (SystemClock.uptimeMillis() - permissionRequestTime < 500
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, RECORD_AUDIO_PERMISSION)) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivityForResult(intent, 12610);
            return true;
        }
        return false;
    }

    /**
     * Fetches the PermissionHelper singleton lazily; results for code 12630 come back through
     * onActivityResult.
     */
    private void handlePermissionRequest(int code) {
        if (permissionManager == null) {
            permissionManager = PermissionHelper.getInstance();
        }
        permissionManager.requestPermission(this, code);
    }

    private boolean hasNotificationPermission() {
        if (permissionManager == null) {
            permissionManager = PermissionHelper.getInstance();
        }
        return permissionManager.check(this, PermissionHelper.NOTIFICATION).getStatus() == PermissionHelper.GRANTED;
    }


    /**
     * Code 12620: a grant goes straight to applyServiceState, a denial may open app settings.
     */
    public void requestRecordAudio() {
        permissionRequestTime = SystemClock.uptimeMillis();
        ActivityCompat.requestPermissions(this, new String[]{RECORD_AUDIO_PERMISSION}, 12620);
    }

    /**
     * Code 12610: a grant moves on to checkNotificationPermission, as does a denial that does not
     * open settings.
     */
    public void retryRecordAudioRequest() {
        permissionRequestTime = SystemClock.uptimeMillis();
        ActivityCompat.requestPermissions(this, new String[]{RECORD_AUDIO_PERMISSION}, 12610);
    }

    public void setTouchInterceptor(EffectPopupMenu touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    public void setIgnoreFocusChange(boolean ignoreFocusChange) {
        this.ignoreFocusChange = ignoreFocusChange;
    }

    public void startEqualizerService() {
        startService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    protected void initView(View view, final Bundle bundle) {
        if (bundle != null) {
            // A non-null bundle means the activity is being recreated, so the saved flag is
            // restored.
            firstSelect = bundle.getBoolean("first_select", true);
        }
        WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Inflated without a parent; the layout params are supplied when it is added to the
        // toolbar.
        View titleView = getLayoutInflater().inflate(R.layout.layout_title_view, null);
        toolbar.addView(titleView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        ToolbarTitleUtils.autoSizeTitle(toolbar);
        ThemeManager.getInstance().applyTheme(titleView);

        // Page order matters: selectPage and the banner callback rely on index 0 being
        // BassFragment and 1 VolumeFragment, and titles follow the same order.
        List<BaseFragment> fragments = new ArrayList<>(2);
        fragments.add(new BassFragment());
        fragments.add(new VolumeFragment());

        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.equalizer));
        titles.add(getString(R.string.tab_volume));

        BannerAdsContainer bannerAdsContainer = findViewById(R.id.main_adv_banner_layout);

        viewPager = findViewById(R.id.main_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));

        tabLayout = findViewById(R.id.tab_layout_2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        bannerPlaceHolder = findViewById(R.id.banner_place_holder);
        contentRootView = findViewById(R.id.content_root_view);
        updateTabMode(ScreenUtil.isLandscape(this));

        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation(DensityUtil.dpToPx(this, 4));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        final View navigationMenu = findViewById(R.id.main_menu_container);
        // Drawer width is 80% of the screen width, for example 1080 px gives 864 px.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(this) * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = GravityCompat.START;
        navigationMenu.setLayoutParams(params);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {

            }

            // The banner hidden while the drawer opens is shown again here. At most one pending
            // dialog is shown per close, and the music player dialog takes precedence over the
            // vibration dialog.
            @Override
            public void onDrawerClosed(@NonNull View view) {
                bannerAdsContainer.setVisibility(View.VISIBLE);

                if (pendingMusicPlayerDialog) {
                    pendingMusicPlayerDialog = false;
                    OpenPlayerDialog.showOpenPlayer(ActivityMain.this, false);
                } else if (pendingVibrationDialog) {
                    pendingVibrationDialog = false;
                    VibrationSettingDialog.newInstance()
                            .show(getSupportFragmentManager(), null);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Hides the banner when the drawer starts settling from a not-fully-open state;
                // INVISIBLE keeps its space so the layout does not shift, and onDrawerClosed shows
                // it again.
                if (newState == DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    bannerAdsContainer.setVisibility(View.INVISIBLE);
                }

            }
        });

        if (bundle != null && bundle.getBoolean("show_menu")) {
            // Reopens the drawer without animation when it was open before recreation;
            // onRestoreInstanceState does the same.
            drawerLayout.openDrawer(GravityCompat.START, false);
        }

        // Consuming every touch on the menu container stops touches from falling through to views
        // under the drawer.
        navigationMenu.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // Menu and controller fragments are added only on a fresh start, since on recreation the
        // FragmentManager restores them and adding again would duplicate them.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_menu_container, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName())
                    .replace(R.id.main_bottom_container, new ControllerFragment(), ControllerFragment.class.getSimpleName())
                    .commit();
        } else {
            needsIntro = false;
        }

        // First-run path: the flag is cleared at once so it runs a single time, and the dialog is
        // posted so it shows after initView has finished.
        if (AppSettings.getInstance().isFirstPermissions()) {
            AppSettings.getInstance().setFirstPermissions(false);

            if (!hasRecordPermission()) {
                drawerLayout.post(this::showFirstDialog);
            } else {
                applyServiceState(true);
            }
        } else {
            // Later launches: with permission the visualizer is tried, otherwise the second dialog
            // appears only on a fresh start when the setting allows it.
            if (hasRecordPermission()) {
                EqualizerDataHelper.getInstance().tryEnableVisualizer();
            } else if (bundle == null && AppSettings.getInstance().isShowRecordPermissionDialog()) {
                drawerLayout.post(this::showSecondDialog);
            }

            if (needsIntro) {
                ActivityHelper.init(this);
                needsIntro = false;
            }
        }

        // Restores the saved tab once layout is done. If it differs from the current item,
        // setCurrentItem fires onPageSelected, which calls selectPage; if not, no page event
        // fires, so selectPage is called directly. Example: saved 1, current 0 → setCurrentItem(1)
        // → onPageSelected(1); saved 0, current 0 → selectPage(0).
        ViewUtils.runOnLayout(contentView, new Runnable() {
            @Override
            public void run() {
                int index = AppSettings.getInstance().getTabIndex();
                if (index != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(index, false);
                } else {
                    selectPage(index);
                }

                if (bundle == null) {
                    firstSelect = true;
                }
            }
        });
        AdController.getInstance().onActivityCreated(this, bundle);
        bannerAdsContainer.setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int height) {
                // Stored even when 0, so getBannerHeight reflects a banner that has gone away.
                bannerHeight = height;
                // Effect tips are shown only when the bass page is current and the banner has a
                // real height.
                if (height > 0) {
                    BaseFragment fragment = getFragmentAt(viewPager.getCurrentItem());
                    if (fragment instanceof BassFragment) {
                        BassFragment bassFragment = (BassFragment) fragment;
                        bassFragment.showEffectTips(width, height);
                    }
                }

                // The placeholder stands in while there is no banner height and is hidden once the
                // banner has one; a relayout is requested only when its visibility actually flips,
                // and its height is matched to the banner, e.g. 120 → 150 when a 150 px banner
                // reports.
                if (bannerPlaceHolder != null) {
                    int visible = bannerPlaceHolder.getVisibility();
                    bannerPlaceHolder.setVisibility(height > 0 ? View.GONE : View.VISIBLE);
                    if (visible != bannerPlaceHolder.getVisibility()) {
                        contentRootView.requestLayout();
                    }
                    if (height > 0 && bannerPlaceHolder.getHeight() != height) {
                        ViewGroup.LayoutParams params = bannerPlaceHolder.getLayoutParams();
                        params.height = height;
                        bannerPlaceHolder.setLayoutParams(params);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }


    @Override
    protected int getWindowBackgroundColor(Theme theme) {
        return 436207616;
    }

    @Override
    protected boolean initWindow(Bundle bundle) {
        // Audio effects are enabled before the base class sets up the window.
        EqualizerDataHelper.getInstance().enableAudioEffects();
        return super.initWindow(bundle);
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPermissions) {
        // 12610 opens settings on a silent denial, otherwise continues to the notification
        // permission; 12620 only tries the settings route.
        if (requestCode == 12610) {
            if (!showSettingsIfDenied()) {
                checkNotificationPermission();
            }
            return;
        } else if (requestCode == 12620) {
            showSettingsIfDenied();
            return;
        } else if (requestCode == 12580) {
            if (NOTIFICATION_PERMISSION != null
                    && SystemClock.uptimeMillis() - permissionRequestTime < 500
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, NOTIFICATION_PERMISSION)) {
                handlePermissionRequest(12630);
                return;
            }

            applyServiceState(hasRecordPermission());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dismisses the popup on a fresh touch and swallows that touch so it does not also reach
        // the views below.
        if (getTouchInterceptor() != null && getTouchInterceptor().isShowing() && ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            getTouchInterceptor().dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * A grant for 12620 or 12580 finishes with applyServiceState; a grant for 12610 continues to
     * the notification permission check.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> grantedPermissions) {
        if (requestCode == 12620) {
            applyServiceState(true);
            return;
        }

        if (requestCode == 12610) {
            checkNotificationPermission();
            return;
        }

        if (requestCode == 12580) {
            applyServiceState(hasRecordPermission());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12630 ends the PermissionHelper fallback; the service state follows whatever record
        // permission is now held.
        if (requestCode == 12630) {
            applyServiceState(hasRecordPermission());
        } else if (requestCode == 12590) {
            // Notification listener access is checked again after the 12590 screen returns.
            boolean hasAccess = ColorUtils.isNotificationListenerEnabled(this);
            AppStateChecker.setNotificationAccess(hasAccess);
            if (!hasAccess) {
                // At most two failure dialogs: count 0 → shown, becomes 1; 1 → shown, becomes 2;
                // at 2 nothing is shown. Gaining access resets the count.
                if (AppSettings.getInstance().getNotificationAccessTryCount() < 2) {
                    AppSettings.getInstance().setNotificationAccessTryCount(AppSettings.getInstance().getNotificationAccessTryCount() + 1);
                    NotificationAccessFailedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            } else {
                AppSettings.getInstance().resetNotificationAccessTryCount();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with it closed does it go through the exit
        // confirmation.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            ActivityHelper.confirmExit(this, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTabMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the remote service that onResume starts when notification access is enabled.
        stopService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int index) {
        // Persists the tab so the layout runnable in initView can restore it on the next launch.
        AppSettings.getInstance().setTabIndex(index);
        selectPage(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateChanged(PlayStateEvent event) {
        // Edge lighting follows playback: on while playing, off otherwise.
        setEdgeLightingEnabled(event.isPlaying());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (drawerLayout != null && savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            drawerLayout.openDrawer(GravityCompat.START, false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without record permission the visualizer is forced off. With it, a nonzero
        // permissionRequestTime means a request was made (for example the user returned from app
        // settings), so the visualizer is enabled once and the stamp cleared.
        if (!hasRecordPermission()) {
            EqualizerDataHelper.getInstance().setVisualizerEnable(false, true);
        } else {
            if (permissionRequestTime != 0) {
                updateServiceState(true);
                permissionRequestTime = 0;
            }
        }

        // Notification update is scheduled here only while EqualizerService is not running.
        if (!EqualizerService.isServiceRunning()) {
            EqualizerDataHelper.getInstance().scheduleNotificationUpdate();
        }

        ActivityHelper.onActivityResume(this);
        // Listener access is re-read on every resume into the shared static flag, and the remote
        // service is started only when access is on.
        MyApplication.notificationAccessEnabled = ColorUtils.isNotificationListenerEnabled(this);

        if (MyApplication.notificationAccessEnabled) {
            startEqualizerService();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (drawerLayout != null) {
            // "show_menu" and "first_select" are read back in initView and onRestoreInstanceState.
            outState.putBoolean("show_menu", drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        if (viewPager != null) {
            outState.putInt("current_index", viewPager.getCurrentItem());
        }
        outState.putBoolean("first_select", firstSelect);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        Theme theme = event.getTheme();

        // The navigation icon is reloaded and tinted with the theme's checked text color; wrapping
        // lets the tint apply on older API levels.
        Drawable drawable = DrawableLoader.getDrawable(this, R.drawable.vector_menu_left);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getCheckedTextColor()));
            toolbar.setNavigationIcon(drawable);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus gain refreshes volume and widgets unless ignoreFocusChange is set, in which case
        // the refresh is skipped once and the flag cleared; losing focus changes nothing.
        if (hasFocus && !ignoreFocusChange) {
            EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
            EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
        }

        if (hasFocus && ignoreFocusChange) {
            ignoreFocusChange = false;
        }
    }


    /**
     * Does nothing when notification permission is already held. On API 33+ it asks at runtime
     * under 12580, otherwise it goes through PermissionHelper under 12630.
     */
    public void checkNotificationPermission() {
        if (!hasNotificationPermission()) {
            if (NOTIFICATION_PERMISSION != null) {
                permissionRequestTime = SystemClock.uptimeMillis();
                ActivityCompat.requestPermissions(this, new String[]{NOTIFICATION_PERMISSION}, 12580);
            } else {
                handlePermissionRequest(12630);
            }
        }
    }


    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void requestDisallowIntercept(boolean disallow) {
        // Lets child views stop the pager from taking over their horizontal drags.
        viewPager.requestDisallowInterceptTouchEvent(disallow);
    }


    /**
     * Returns null when the pager or a FragmentPagerAdapter is missing, or when the page's
     * fragment has not been created yet.
     */
    public BaseFragment getFragmentAt(int position) {
        if (viewPager != null && viewPager.getAdapter() instanceof FragmentPagerAdapter) {
            // Tag under which FragmentPagerAdapter registers the page's fragment
            String tag = "android:switcher:" + viewPager.getId() + ":" + ((FragmentPagerAdapter) viewPager.getAdapter()).getItemId(position);
            return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }


    /**
     * Marks a launch as internal when the target is one of the app's BaseActivity screens or
     * GiftActivity, found by class name. Implicit intents have no component and are never marked.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        if (componentName != null && (ClassUtils.isSubclassName(componentName.getClassName(), BaseActivity.class) || ClassUtils.isSameClassName(componentName.getClassName(), GiftActivity.class))) {
            // Only an explicit intent naming a matching class sets the flag; it is not cleared
            // here.
            ActivityHelper.setInnerActivityLaunched(true);
        }
    }


    public int getBannerHeight() {
        return bannerHeight;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public EffectPopupMenu getTouchInterceptor() {
        return touchInterceptor;
    }

    /**
     * Checked live each call rather than cached, so it reflects changes made in system settings.
     */
    public boolean hasRecordPermission() {
        return PermissionHelper.isGranted(this, RECORD_AUDIO_PERMISSION);
    }
}
