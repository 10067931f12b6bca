package com.zenlelor.library.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AndroidUtil;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityEdgeLightingIpad;
import com.zenlelor.library.model.event.LightingEnabledEvent;
import com.zenlelor.library.model.event.LightingResetEvent;
import com.zenlelor.library.model.event.ThemeChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.fragment.LightingBorderFragment;
import app.fragment.LightingStyleFragment;
import app.jalnetor.EdgeColorManager;
import app.jalnetor.EdgeLightingWindow;
import app.ui.BaseFragment;
import app.ui.adapter.TabPagerAdapter;
import app.util.OverlayPermission;
import app.util.ScreenUtil;
import app.util.WindowStyleUtils;
import app.util2.AppSettings;
import lighting.shape.Shape;
import lighting.shape.ShapeFactory;
import music.amplifier.volume.booster.equalizer.R;

/**
 * The edge lighting screen: the on/off switch and reset in the toolbar, and two tabs, the style
 * page (run mode, speed, direction, colours) and the border page (shape, radii, width, rotation).
 * The screen's own edge preview shows whenever lighting is on, whether music plays or not.
 */
public class ActivityEdgeLighting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Tells the overlay settings result apart in onActivityResult.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 3101;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SwitchCompat lightingSwitch;
    /** The switch was turned on while the overlay permission was missing: enable once granted. */
    private boolean enableWhenAllowed;

    public static void start(Context context) {
        // Large screens get ActivityEdgeLightingIpad instead.
        AndroidUtil.start(context, ScreenUtil.isLargeScreen(context) ? ActivityEdgeLightingIpad.class : ActivityEdgeLighting.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edge_lighting;
    }

    @Override
    protected boolean isEdgeLightingAlwaysOn() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.edge_lighting);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        lightingSwitch = view.findViewById(R.id.edge_switch);
        // On only when both the setting and the overlay permission are, so a revoked permission
        // shows as off. Set before the listener is attached, so the first state does not call
        // setLightingEnabled.
        lightingSwitch.setChecked(isLightingOn());
        lightingSwitch.setOnCheckedChangeListener(this);
        view.findViewById(R.id.edge_reset).setOnClickListener(v -> resetLighting());

        // The order must match the titles; getCurrentFragment finds pages by this position.
        List<BaseFragment> fragments = new ArrayList<>(2);
        fragments.add(new LightingStyleFragment());
        fragments.add(new LightingBorderFragment());
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.edge_lighting_style));
        titles.add(getString(R.string.edge_lighting_border));

        viewPager = view.findViewById(R.id.edge_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private boolean isLightingOn() {
        return AppSettings.getInstance().isLightingEnable() && OverlayPermission.isGranted(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !OverlayPermission.isGranted(this)) {
            // The overlay is asked for first; lighting goes on when the user comes back with it.
            enableWhenAllowed = true;
            // The switch goes back to off without its listener, so setLightingEnabled(false) is
            // not called while waiting.
            setSwitchChecked(false);
            requestOverlayPermission();
            return;
        }
        // Any explicit choice cancels a pending enable.
        enableWhenAllowed = false;
        setLightingEnabled(isChecked);
    }

    private void setSwitchChecked(boolean checked) {
        // The listener is detached so changes made here do not run onCheckedChanged.
        lightingSwitch.setOnCheckedChangeListener(null);
        lightingSwitch.setChecked(checked);
        lightingSwitch.setOnCheckedChangeListener(this);
    }

    private void requestOverlayPermission() {
        // The overlay settings screen exists only from API 23; below that nothing is opened.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        } catch (Exception e) {
            // No settings screen could be opened, so nothing will come back to finish the enable.
            enableWhenAllowed = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            // resultCode is not read; the permission itself is checked.
            checkPendingEnable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also checked on resume, to cover a return from settings by any route.
        checkPendingEnable();
    }

    private void checkPendingEnable() {
        if (enableWhenAllowed && OverlayPermission.isGranted(this)) {
            // Cleared first so the enable runs once, even though onActivityResult and onResume
            // both check.
            enableWhenAllowed = false;
            setSwitchChecked(true);
            setLightingEnabled(true);
        }
    }

    /** Keeps the choice and tells the overlay window, the pages and the previews. */
    public void setLightingEnabled(boolean enabled) {
        AppSettings.getInstance().setLightingEnable(enabled);
        EdgeLightingWindow window = EdgeLightingWindow.getInstance();
        // The overlay may show only while the permission holds, whatever the switch says.
        window.setFeatureAllowed(OverlayPermission.isGranted(this));
        window.setVisible(enabled);
        EventBus.getDefault().post(new LightingEnabledEvent(enabled));
        EdgeColorManager.getInstance().notifyEnabledChanged(enabled);
    }

    /**
     * Puts run mode, speeds, border icon and shape back to their defaults. The previews reload
     * first (EdgeColorManager.notifyReset), then the pages reread them (LightingResetEvent).
     */
    public void resetLighting() {
        AppSettings settings = AppSettings.getInstance();
        // Once these keys are removed, the getters below return their defaults, so the removal
        // must come first.
        settings.removeKeys("preference_run_speed", "preference_degrees_speed", "key_edge_run_mode", "border_style_id");
        ShapeFactory.clear();
        Shape shape = ShapeFactory.createDefault();
        EdgeLightingWindow window = EdgeLightingWindow.getInstance();
        window.setShape(shape);
        window.setRunMode(0);
        window.setMoveSpeed(settings.getRunSpeed());
        window.setRotationSpeed(settings.getDegreesSpeed());
        window.setDecorator(null);
        EdgeColorManager.getInstance().notifyReset();
        EventBus.getDefault().post(new LightingResetEvent());
    }

    /**
     * ShapeTuneItemView reports false when a slider drag starts and true when it ends; while a
     * drag runs the page keeps its touches from the pager.
     */
    public void setSeekTracking(boolean released) {
        // Example: a drag start (false) makes the page keep its touches from the pager; the drag's
        // end (true) hands them back.
        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof LightingStyleFragment) {
            ((LightingStyleFragment) fragment).setTouchInterceptDisallowed(!released);
        } else if (fragment instanceof LightingBorderFragment) {
            ((LightingBorderFragment) fragment).setTouchInterceptDisallowed(!released);
        }
    }

    /** The page on show, or null before the pager has made it. */
    public BaseFragment getCurrentFragment() {
        // There is no pager before initView.
        if (viewPager == null) {
            return null;
        }
        // FragmentPagerAdapter tags each page with the pager id and its position.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        // Also null when the page has not been attached yet.
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // The status-bar style follows the new theme, after the base screen has applied the theme.
        WindowStyleUtils.setLightStatusBar(this, event.getTheme().isSpecialTheme());
    }
}
