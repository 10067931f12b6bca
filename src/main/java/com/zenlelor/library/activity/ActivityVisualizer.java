/*
 * Shows a full-screen audio visualizer, with arrow buttons that step between visualizer drawers
 * and a button that closes the screen. Tapping the visualizer shows the arrows and system UI; a
 * shared hide task hides them again after 5 seconds or at once on the next tap. In landscape a
 * right margin leaves room for the navigation bar while it is shown. On resume the screen
 * registers with EqualizerDataHelper as an effect listener. On pause it stays registered only
 * while the volume dialog is visible. Play state, visualizer-enabled state and capture changes are
 * forwarded to VisualizerView.
 */
package com.zenlelor.library.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.audio.control.EffectCallbacks;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.visualizer.VisualizerView;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;
import com.zenlelor.library.model.event.BandChangedEvent;
import com.zenlelor.library.model.event.PlayStateEvent;
import com.zenlelor.library.model.event.VisualizerStateEvent;
import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.PlaybackController;
import app.util.VisualizerPrefs;
import app.theme.ThemeManager;
import app.util2.NavBarUtils;
import app.util2.NavMarginUtils;
import app.util2.CutoutUtils;
import app.util.DelayedTaskRunner;
import app.util.ScreenUtil;

import music.amplifier.volume.booster.equalizer.R;

public class ActivityVisualizer extends BaseActivity implements View.OnClickListener, EffectCallbacks.EffectListener {

    private View visualizerRoot;
    private VisualizerView visualizer;
    private ImageView leftArrow, rightArrow;
    /**
     * Hides the arrows and system UI. In landscape it also removes the navigation-bar margin that
     * the show path added, so the content extends to the edge again.
     */
    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            NavMarginUtils.hideSystemUi(ActivityVisualizer.this);
            if (ScreenUtil.isLandscape(ActivityVisualizer.this)) {
                NavMarginUtils.removeRightMargin(ActivityVisualizer.this, visualizerRoot);
            }
        }
    };

    @Override
    protected void initView(View decorView, Bundle savedInstanceState) {
        CutoutUtils.enableNotchScreen(this);
        visualizerRoot = decorView.findViewById(R.id.visualizer_root);
        visualizer = (VisualizerView) decorView.findViewById(R.id.visualizer);
        visualizer.setOnClickListener(this);
        visualizer.setColorTheme(ThemeManager.getInstance().getTheme());
        leftArrow = (ImageView) decorView.findViewById(R.id.visualizer_left);
        rightArrow = (ImageView) decorView.findViewById(R.id.visualizer_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        decorView.findViewById(R.id.visualizer_scale).setOnClickListener(this);
        // The current enabled state and play state are pushed through the event handlers directly,
        // so the view starts in sync before any event arrives.
        onVisualizerStateChanged(VisualizerStateEvent.create(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackController.isPlaying()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_visualizer;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the scale-out exit animation with no enter animation.
        overridePendingTransition(0, R.anim.menu_scale_out);
    }

    @Override
    public void onBandChanged(BandChangedEvent event) {
        visualizer.onCaptureChanged(event.isCaptured());
    }

    /**
     * Adds or removes this activity as an effect item in EqualizerDataHelper, which is how
     * onBandChanged reaches the visualizer.
     */
    public void setEventRegistered(boolean toRegister) {
        if (toRegister) {
            EqualizerDataHelper.getInstance().addEffectItem(this);
        } else {
            EqualizerDataHelper.getInstance().removeEffectItem(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The left arrow passes 1 to toggleVisualizerDrawer and the right arrow passes 2.
        if (v.getId() == R.id.visualizer_left) {
            visualizer.toggleVisualizerDrawer(1);
            return;
        }
        if (v.getId() == R.id.visualizer_right) {
            visualizer.toggleVisualizerDrawer(2);
            return;
        }
        if (v.getId() == R.id.visualizer) {
            // If the arrows are visible, a tap cancels the pending hide and runs it at once.
            // Otherwise the tap shows the controls, adds the landscape margin and schedules the
            // hide for 5 seconds later.
            if (leftArrow.getVisibility() == View.VISIBLE) {
                DelayedTaskRunner.getInstance().removeTask(hideRunnable);
                DelayedTaskRunner.getInstance().runNow(hideRunnable);
                return;
            }
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            NavMarginUtils.showSystemUi(this);
            if (ScreenUtil.isLandscape(this)) {
                NavMarginUtils.addRightMarginForNavBar(this, visualizerRoot);
            }
            DelayedTaskRunner.getInstance().postDelayed(hideRunnable, 5000L);
            return;
        }
        if (v.getId() == R.id.visualizer_scale) {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE. The margin is kept only in
        // landscape and only when the flag at index 1 from getWindowInsetState is set; in any
        // other case it is removed.
        boolean isLandscape = newConfig.orientation == 2;
        boolean[] drawerStates = NavBarUtils.getWindowInsetState(this);
        if (!isLandscape || !drawerStates[1]) {
            NavMarginUtils.removeRightMargin(this, visualizerRoot);
        } else {
            NavMarginUtils.addRightMarginForNavBar(this, visualizerRoot);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stays registered as an effect item only when ActivityVolumeDialog reports itself
        // visible. Otherwise the listener is dropped while this screen is paused.
        setEventRegistered(ActivityVolumeDialog.isVisible());
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        visualizer.setPlaying(event.isPlaying());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the system UI and restores the saved drawer index. It then queues the
        // hide task on the visualizer view for 5 seconds later.
        NavMarginUtils.showSystemUi(this);
        if (ScreenUtil.isLandscape(this)) {
            NavMarginUtils.addRightMarginForNavBar(this, visualizerRoot);
        }
        if (visualizer != null) {
            visualizer.setVisualizerDrawerIndex(VisualizerPrefs.getDrawerIndex());
            visualizer.postDelayed(hideRunnable, 5000L);
        }
        setEventRegistered(true);
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        visualizer.setVisualizerEnable(event.isEnabled());
    }
}
