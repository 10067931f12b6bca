/*
 * Shared base for the app's screens. It applies the locale from LanguageHelper, window styling, an
 * orientation lock and the theme, and it can lay an edge lighting view over the content. onCreate
 * runs in a fixed order. First it redirects to ActivityWelcome if AppContext is not initialized.
 * Then initWindow sets up the window, the activity registers with EdgeColorManager and EventBus,
 * and getLayoutResId() is inflated inside a FrameLayout with the lighting view on top. The
 * subclass's initView follows, then the current theme and lighting state are applied.
 * redirectedToWelcome records an early return so onDestroy skips the EventBus unregister, and
 * volume keys become volume changes shown in ActivityVolumeDialog.
 */
package com.zenlelor.library.activity.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.zenlelor.library.activity.ActivityNotificationAccessGide;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import org.greenrobot.eventbus.EventBus;

import app.util2.AppSettings;
import app.util2.ColorUtils;

import app.jalnetor.EdgeColorManager;
import app.jalnetor.EdgeListener;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.PlaybackController;

import com.zenlelor.library.model.event.ThemeChangeEvent;

import java.util.List;

import app.locale.LanguageHelper;

import app.util.PermissionHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.AppContext;
import app.util.DebugConfig;
import app.util.DeviceUtils;
import app.util.WindowStyleUtils;

public abstract class BaseActivity extends AppCompatActivity implements EdgeListener, PermissionHelper.Callbacks {

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so AppCompat can
        // load vector drawables from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private EdgeLightingView edgeLightingView;
    protected View contentView;
    private boolean finished;
    protected boolean redirectedToWelcome;

    /**
     * Allows sensor rotation on large screens or when ColorUtils.isRotationEnabled is true;
     * otherwise it locks to portrait. The lock is skipped on API 26 (O) and while
     * ActivityVolumeDialog or ActivityNotificationAccessGide is visible. Any exception from the
     * request is swallowed and logged only when DebugConfig.debug is set.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void lockOrientation() {
        try {
            if (ColorUtils.isLargeScreen(this) || ColorUtils.isRotationEnabled(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                        || ActivityVolumeDialog.isVisible() || ActivityNotificationAccessGide.isVisible())
                    return;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e("trace", e.getMessage());
            }
        }
    }

    private void setEdgeLightingVisible(boolean visible) {
        View edgeLightingView = this.edgeLightingView;
        if (edgeLightingView != null) {
            edgeLightingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Layout inflated by onCreate and handed to initView as contentView.
     */
    protected abstract int getLayoutResId();

    /**
     * Fourth color passed to WindowStyleUtils.setWindowColors when useStatusBarColor is true;
     * subclasses can derive it from the theme, which this default ignores.
     */
    protected int getWindowBackgroundColor(Theme theme) {
        return 16777216;
    }

    /**
     * Called once from onCreate after setContentView, with the inflated layout rather than the
     * FrameLayout wrapper.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    protected boolean isFullscreen() {
        return false;
    }

    /**
     * Hides the navigation bar in sticky immersive mode.
     */
    protected void hideSystemBars() {
        Window window = getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Returning true makes onCreate stop right after this call, skipping EventBus and content
     * setup and setting redirectedToWelcome. This default hides the system bars for fullscreen
     * screens, locks orientation and returns false.
     */
    protected boolean initWindow(Bundle bundle) {
        if (isFullscreen()) {
            hideSystemBars();
        }
        lockOrientation();
        return false;
    }

    /**
     * Returns true if this activity should skip the welcome check.
     */
    protected boolean isWelcomeExempt() {
        return false;
    }

    protected boolean isEdgeLightingAlwaysOn() {
        return false;
    }

    protected boolean hasEdgeLighting() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageHelper.updateContextLocale(base));
    }

    protected boolean needsStatusBarTint() {
        return true;
    }

    protected boolean useStatusBarColor() {
        return true;
    }

    /**
     * Unless a subclass keeps lighting always on, the view shows only when enabled is true and
     * PlaybackController reports playback; enabled true with playback paused hides it.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        if (!isEdgeLightingAlwaysOn())
            enabled = enabled && PlaybackController.isPlaying();
        setEdgeLightingVisible(enabled);
    }

    /**
     * Shows the view only when both the app setting and the argument are true; unlike
     * onEnabledChanged, it ignores playback state.
     */
    public void setEdgeLightingEnabled(boolean enabled) {
        setEdgeLightingVisible(AppSettings.getInstance().isLightingEnable() && enabled);
    }

    @Override
    public void onColorsChanged(@NonNull int[] colors) {
        EdgeLightingView edgeLightingView = this.edgeLightingView;
        if (edgeLightingView != null) {
            edgeLightingView.setColors(colors);
        }
    }

    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    /**
     * Below API 17 Activity.isDestroyed does not exist, so the finished flag stands in; finish and
     * onDestroy both set it.
     */
    @Override
    public boolean isDestroyed() {
        if (DeviceUtils.isAtLeast(17)) {
            return super.isDestroyed();
        } else {
            return finished;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.applyActivityConfiguration(this, newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.onActivityCreated(this, savedInstanceState);
        // AppContext must receive the application before isInitialized is read just below.
        AppContext.getInstance().init(getApplication());
        finished = false;
        
        // Redirect to the welcome screen until setup is done, unless this activity is exempt
        if (!isWelcomeExempt() && !AppContext.getInstance().isInitialized()) {
            redirectedToWelcome = true;
            // A NEW_TASK start that carries over the launching intent's action, data and type.
            Intent intent = new Intent(this, ActivityWelcome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getIntent() != null) {
                intent.setAction(getIntent().getAction());
                intent.setDataAndType(getIntent().getData(), getIntent().getType());
            }
            startActivity(intent);
            // Returning early skips EventBus registration; redirectedToWelcome keeps onDestroy
            // from unregistering what was never registered.
            finish();
            return;
        }
        
        // Window setup runs before any view is inflated; a true result ends onCreate here, and
        // redirectedToWelcome makes onDestroy skip the unregister.
        if (initWindow(savedInstanceState)) {
            redirectedToWelcome = true;
            return;
        }
        if (needsStatusBarTint()) {
            WindowStyleUtils.setStatusBarMode(this, false, true);
        }
        // Reached only past both early returns. onDestroy always removes the EdgeColorManager
        // listener, but it unregisters from EventBus only when redirectedToWelcome is false.
        EdgeColorManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        contentView = getLayoutInflater().inflate(getLayoutResId(), null);
        View root = contentView;
        // The lighting view is added after the content, so it is drawn on top at full size. It
        // starts GONE, and onEnabledChanged at the end of onCreate decides its visibility. Without
        // edge lighting, contentView itself is the root.
        if (hasEdgeLighting()) {
            edgeLightingView = new EdgeLightingView(this);
            edgeLightingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            edgeLightingView.setVisibility(View.GONE);
            edgeLightingView.applySettings();
            FrameLayout layout = new FrameLayout(this);
            root = layout;
            layout.addView(contentView);
            layout.addView(edgeLightingView);
        }
        setContentView(root);
        initView(contentView, savedInstanceState);
        // Applies the current theme directly, because registering with EventBus does not replay an
        // earlier event; it then sets lighting from the saved setting.
        onThemeChange(new ThemeChangeEvent(ThemeManager.getInstance().getTheme()));
        onEnabledChanged(AppSettings.getInstance().isLightingEnable());
    }

    @Override
    protected void onDestroy() {
        finished = true;
        LanguageHelper.onActivityDestroyed(this);
        EdgeColorManager.getInstance().removeListener(this);
        if (!redirectedToWelcome) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed on every screen except ActivityWelcome: the volume dialog opens
        // if it is not already showing, and the volume moves one step up or down. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (this instanceof ActivityWelcome) {
                return super.onKeyDown(keyCode, event);
            }
            if (!ActivityVolumeDialog.isVisible())
                ActivityVolumeDialog.start(this);
            EqualizerDataHelper.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionHelper with this activity as the callbacks; the empty
        // onPermissionsGranted and onPermissionsDenied below are left for subclasses to override.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResumed(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangeEvent event) {
        // With useStatusBarColor true, setWindowColors gets the primary color twice, transparent,
        // and getWindowBackgroundColor; otherwise only the primary color is set. contentView is
        // then re-themed, which is why onCreate calls this only after inflating it.
        Theme theme = event.getTheme();
        if (useStatusBarColor()) {
            WindowStyleUtils.setWindowColors(this, theme.getPrimaryColor(), Color.TRANSPARENT, theme.getPrimaryColor(), getWindowBackgroundColor(theme));
        } else {
            WindowStyleUtils.setWindowColor(this, theme.getPrimaryColor());
        }
        ThemeManager.getInstance().applyThemeToView(contentView, theme, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are set again each time the window regains focus, not only in
        // initWindow.
        if (hasFocus && isFullscreen()) {
            hideSystemBars();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public EdgeLightingView getEdgeLightingView() {
        return edgeLightingView;
    }

    @Override
    public void onEdgesChanged() {
    }

    @Override
    public void onReset() {
        // Re-reads lighting settings into the view when EdgeColorManager reports a reset; screens
        // without edge lighting ignore it.
        EdgeLightingView view = edgeLightingView;
        if (view != null) {
            view.applySettings();
        }
    }
}
