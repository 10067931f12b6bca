/*
 * Shows a small dialog-style window with seek bars and mute icons for the audio volume and the
 * loudness boost. The activity is itself the Runnable that closes it: scheduleAutoHide restarts a
 * 5-second timer after each user action or volume event, and rotating the device or tapping above
 * the content also closes it. User changes are written to EqualizerDataHelper, and onVolumeChanged
 * reflects the resulting values back into the labels, bars and icons. A static flag records
 * whether the dialog is showing, so other screens can check it.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.SeekBar2;
import com.lb.library.AndroidUtil;

import app.feedback.EqualizerBandHelper;
import app.feedback.EqualizerUtil;
import org.greenrobot.eventbus.Subscribe;
import com.zenlelor.library.model.event.VolumeEvent;
import equalizer.helper.EqualizerDataHelper;
import app.util.DrawableLoader;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util.DebugConfig;
import app.util.DelayedTaskRunner;
import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ScreenUtil;

import music.amplifier.volume.booster.equalizer.R;

public class ActivityVolumeDialog extends BaseActivity implements Runnable, SeekBar2.OnProgressChangeListener, View.OnClickListener {

    /**
     * Set by start and onResume and cleared in onDestroy. It is read through isVisible, for
     * example by ActivityVisualizer when it pauses.
     */
    private static boolean sVisible;
    private TextView volumeProgress, boostProgress;
    private SeekBar2 volumeSeekBar, boostSeekBar;
    private ImageView volumeIcon, boostIcon;

    /**
     * Removes the pending close before posting a new one, so each call restarts the 5-second
     * countdown instead of queuing several closes.
     */
    private void scheduleAutoHide() {
        DelayedTaskRunner.getInstance().removeTask(this);
        DelayedTaskRunner.getInstance().postDelayed(this, 5000L);
    }

    public static boolean isVisible() {
        return sVisible;
    }

    /**
     * Theme callback that only acts on views tagged "seekbar". The progress track uses a
     * background color that depends on the dark-theme flag, the theme's accent color and a 10dp
     * size. The thumb is tinted with the accent color in a dark theme and white otherwise. If the
     * thumb drawable fails to load, the seek bar keeps its default thumb.
     */
    private void applyThemeToView(Theme t, Object tag, View v) {
        if ("seekbar".equals(tag)) {
            SeekBar2 seekBar = (SeekBar2) v;
            seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(
                    ThemeManager.getInstance().isDarkTheme() ? 0x1D000000 : 0x1DFFFFFF,
                    t.getAccentColor(),
                    (int) DensityUtil.dpToPx(this, 10.0f)));
            Drawable thumb = DrawableLoader.loadDrawable(this, R.drawable.seekbar_thumb_circle);
            if (thumb != null) {
                thumb.setTint(ThemeManager.getInstance().isDarkTheme() ? t.getAccentColor() : 0xffffffff);
                seekBar.setThumb(thumb);
            }
        }
    }

    public static void start(Context context) {
        // The flag is set before the activity is created, so isVisible is already true while the
        // dialog is still starting up.
        sVisible = true;
        AndroidUtil.start(context, ActivityVolumeDialog.class);
    }

    @Override
    protected void initView(View decorView, Bundle savedInstanceState) {
        try {
            // The window is sized to 90% of the screen width and wraps its content height, with
            // the area behind it dimmed by half. Any failure here is only logged in debug builds,
            // and setup continues with the default window size.
            setTitle("");
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ScreenUtil.getWidthPercent(this, 0.9f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            getWindow().setDimAmount(0.5f);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("dev", e.getMessage());
            }
        }

        volumeProgress = (TextView) findViewById(R.id.volume_progress);
        boostProgress = (TextView) findViewById(R.id.boost_progress);
        volumeSeekBar = (SeekBar2) findViewById(R.id.volume_seekbar);
        volumeSeekBar.setMax(EqualizerUtil.getMaxVolume());
        boostSeekBar = (SeekBar2) findViewById(R.id.boost_seekbar);

        volumeSeekBar.setOnSeekBarChangeListener(this);
        boostSeekBar.setOnSeekBarChangeListener(this);

        volumeIcon = (ImageView) findViewById(R.id.volume_icon);
        volumeIcon.setOnClickListener(this);
        boostIcon = (ImageView) findViewById(R.id.boost_icon);
        boostIcon.setOnClickListener(this);

        ThemeManager.getInstance().applyThemeWithCallback(findViewById(R.id.volume_root), (t, tag, v) -> applyThemeToView(t, tag, v));
        // Starts the auto-close countdown as soon as the dialog is built.
        scheduleAutoHide();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_volume_dialog;
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
    }

    /**
     * Only drags by the user write values back. The progress is turned into a fraction of the
     * bar's max: 7 of a max of 15 gives about 0.467. A volume drag clears the stored
     * volume-before-mute, and a boost drag clears the stored loudness gain, so a later tap on the
     * icon does not restore an old value. Widgets are updated for programmatic changes too.
     */
    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float volume = (progress * 1.0f) / seekBar.getMax();
            EqualizerBandHelper.getInstance().vibrate();
            if (seekBar == volumeSeekBar) {
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(volume, 2);
                if (EqualizerDataHelper.getInstance().getVolumeBeforeMute() != 0.0f) {
                    EqualizerDataHelper.getInstance().setVolumeBeforeMute(0.0f);
                }
            } else if (seekBar == boostSeekBar) {
                EqualizerDataHelper.getInstance().setLoudnessEnhancer(volume, true, 3);
                if (EqualizerDataHelper.getInstance().getStoredLoudness() != 0.0f) {
                    EqualizerDataHelper.getInstance().setLoudnessGain(0.0f);
                }
            }
            scheduleAutoHide();
        }
        EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
    }

    @Override
    public void onClick(View v) {
        // If the volume is 0, tapping the volume icon restores the stored volume-before-mute.
        // Otherwise the current volume is passed to setLoudnessWithVolume. Either way the call is
        // tagged with source 100.
        if (v.getId() == R.id.volume_icon) {
            float volume = EqualizerDataHelper.getInstance().getAudioVolume();
            if (volume == 0.0f) {
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(EqualizerDataHelper.getInstance().getVolumeBeforeMute(), 100);
                return;
            } else {
                EqualizerDataHelper.getInstance().setLoudnessWithVolume(volume, 100);
                return;
            }
        }
        // The boost icon follows the same pattern using getVolume as the boost value. At 0 it
        // restores the stored loudness; otherwise it passes the current value on. Either way the
        // call is tagged with source 101.
        if (v.getId() == R.id.boost_icon) {
            float boost = EqualizerDataHelper.getInstance().getVolume();
            if (boost == 0.0f) {
                EqualizerDataHelper.getInstance().setLoudnessEnhancer(EqualizerDataHelper.getInstance().getStoredLoudness(), true, 101);
                return;
            } else {
                EqualizerDataHelper.getInstance().setLoudnessEnhancerVolume(boost, 101);
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change cancels the countdown and closes the dialog rather than
        // relaying it out.
        DelayedTaskRunner.getInstance().removeTask(this);
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sVisible = false;
        DelayedTaskRunner.getInstance().removeTask(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        // Only key-down actions are handled. The volume keys step the volume up or down and restart
        // the close timer, Back keeps the default handling, and all other keys are not consumed.
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return super.onKeyDown(keyCode, event);
                }
                return false;
            }
            EqualizerDataHelper.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
            scheduleAutoHide();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sVisible = true;
        // Each resume refreshes the dialog from the current volume and boost with source 0, which
        // matches neither skip check in onVolumeChanged, so both bars are set.
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getVolume(), 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap above the dialog content closes the dialog
        if (event.getAction() == MotionEvent.ACTION_UP && getContentView() != null) {
            int[] location = new int[2];
            getContentView().getLocationInWindow(location);
            if (event.getY() > 0.0f && event.getY() < location[1]) {
                AndroidUtil.end(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Fractions are scaled by each bar's max and truncated: a volume of 0.5 with a max of 15 gives
     * 7, shown as "7". An event with source 2 (the volume bar's own writes) leaves the volume bar
     * alone, and source 3 leaves the boost bar alone, so the bar being dragged is not reset by its
     * own echo. An icon is shown as selected when its value reaches 0.
     */
    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {
        int volumeProgressValue = (int) (event.getVolume() * volumeSeekBar.getMax());
        int boostProgressValue = (int) (event.getBoost() * boostSeekBar.getMax());
        volumeProgress.setText(String.valueOf(volumeProgressValue));
        boostProgress.setText(boostProgressValue + "%");
        if (event.getSource() != 2) {
            volumeSeekBar.setProgress(volumeProgressValue);
        }
        if (event.getSource() != 3) {
            boostSeekBar.setProgress(boostProgressValue);
        }
        volumeIcon.setSelected(volumeProgressValue == 0);
        boostIcon.setSelected(boostProgressValue == 0);
        scheduleAutoHide();
    }

    /**
     * Fired by the auto-close timer. It simply ends the activity.
     */
    @Override
    public void run() {
        AndroidUtil.end(this);
    }
}
