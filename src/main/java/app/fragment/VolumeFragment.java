/*
 * Runs the volume screen: two circular knobs for audio volume and loudness enhancer, a
 * single-select row of preset steps, and a visualizer. These views are rebuilt from a portrait or
 * landscape layout inside volumeRoot. initView and onConfigurationChanged both call setupLayout,
 * which inflates the layout, rebinds every view field and replays the current visualizer, play,
 * volume and theme state into the new views. adjustKnobSize then resizes the knobs in landscape.
 * User input flows out to EqualizerDataHelper, and state comes back through EventBus handlers and
 * the EffectListener callback. The fragment subscribes to that callback on resume and keeps it
 * after stop only while ActivityVolumeDialog is visible. While AppSettings' first-click flag is
 * set, an attempt to reach the top step or a full knob goes through MaxVolumeDialog. A broadcast
 * receiver for headset-plug and volume-change intents pushes a volume refresh.
 */
package app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivityVisualizer;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.visualizer.VisualizerView;
import com.lb.library.AndroidUtil;

import com.zenlelor.library.model.event.BandChangedEvent;
import com.zenlelor.library.model.event.PlayStateEvent;
import com.zenlelor.library.model.event.VisualizerStateEvent;
import com.zenlelor.library.model.event.VolumeEvent;

import app.equalizer.popup.MaxVolumeDialog;

import music.amplifier.volume.booster.equalizer.R;

import app.util.AppContext;
import app.util.DebugConfig;
import app.util.DelayedTaskRunner;
import app.util.DensityUtil;
import app.util2.ClickThrottle;
import app.util.ScreenUtil;

import app.util2.AppSettings;
import app.util2.ColorUtils;
import app.util2.VisualizerGestureHandler;

import app.ui.BaseFragment;

import app.audio.control.EffectCallbacks;

import app.theme.ThemeManager;

import com.zenlelor.library.model.event.ThemeChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.PlaybackController;

import app.feedback.EqualizerUtil;
import app.feedback.EqualizerBandHelper;

import app.util.VisualizerPrefs;

public class VolumeFragment extends BaseFragment implements View.OnClickListener, CircularSeekBar.OnCircleSeekBarChangeListener,
        EqualizerSingleGroup.SelectListener, EffectCallbacks.EffectListener {

    private FrameLayout volumeRoot;
    private CircularSeekBar volumeSeekBar, amplifierSeekBar;
    private TextView volumePercentText, amplifierPercentText;
    private VisualizerView visualizerView;
    private EqualizerSingleGroup volumeGroup;

    private HeadsetReceiver headsetReceiver;

    private ImageView leftIndicator, rightIndicator;
    /**
     * Knob percent captured at touch-down. If a drag runs into the first-click max rule, this
     * value is written instead of the dragged one.
     */
    private float dragStartPercent;

    /**
     * Hides both indicator arrows. It is scheduled 5000 ms after resume or after a double tap
     * shows them.
     */
    private final Runnable hideIndicatorsTask = new Runnable() {
        @Override
        public void run() {
            leftIndicator.setVisibility(View.GONE);
            rightIndicator.setVisibility(View.GONE);
        }
    };

    /**
     * A single tap opens the visualizer activity with a scale-in animation, and a double tap
     * toggles the indicator arrows.
     */
    private final VisualizerGestureHandler gestureListener =
            new VisualizerGestureHandler(new VisualizerGestureHandler.GestureCallback() {
                @Override
                public void onSingleTap() {
                    AndroidUtil.start(activity, ActivityVisualizer.class);
                    activity.overridePendingTransition(R.anim.menu_scale_in, 0);
                }

                @Override
                public void onDoubleTap() {
                    if (leftIndicator.getVisibility() == View.VISIBLE) {
                        // Cancelling the pending hide before posting it at once stops an older 5 s
                        // hide from firing later and cutting short the next showing.
                        DelayedTaskRunner.getInstance().removeCallbacks(hideIndicatorsTask);
                        DelayedTaskRunner.getInstance().post(hideIndicatorsTask);
                    } else {
                        leftIndicator.setVisibility(View.VISIBLE);
                        rightIndicator.setVisibility(View.VISIBLE);
                        DelayedTaskRunner.getInstance().postDelayed(hideIndicatorsTask, 5000L);
                    }
                }
            });

    /**
     * Orientation the current layout was built for. onConfigurationChanged compares against it so
     * the views are rebuilt only when orientation actually flips.
     */
    private boolean landscape;

    private void setupLayout(boolean landscape) {
        // volumeRoot is assigned in initView, so any call before that does nothing.
        if (volumeRoot == null) return;

        Context context = activity.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(getLayoutRes(landscape), null);

        // The old layout is removed before the new one is added, so only one set of views exists,
        // and bindViews repoints every field at it.
        volumeRoot.removeAllViews();
        volumeRoot.addView(container);

        bindViews(container, inflater);

        // A synthetic event carrying the current theme styles the new views; through onThemeChange
        // it also reapplies the current volume values.
        onThemeChange(new ThemeChangeEvent(ThemeManager.getInstance().getTheme()));
    }

    private void bindViews(View container, LayoutInflater inflater) {
        visualizerView = container.findViewById(R.id.equalizer_visualizer);
        visualizerView.setOnTouchListener(gestureListener);

        leftIndicator = container.findViewById(R.id.equalizer_visualizer_indicator_left);
        rightIndicator = container.findViewById(R.id.equalizer_visualizer_indicator_right);
        leftIndicator.setOnClickListener(this);
        rightIndicator.setOnClickListener(this);

        volumeGroup = container.findViewById(R.id.volume_group_container);
        volumeGroup.setOnSingleSelectListener(this);

        volumeSeekBar = container.findViewById(R.id.equalizer_volume_rotate);
        volumeSeekBar.setOnCircleSeekBarChangeListener(this);
        amplifierSeekBar = container.findViewById(R.id.equalizer_amplifier_rotate);
        amplifierSeekBar.setOnCircleSeekBarChangeListener(this);

        volumePercentText = container.findViewById(R.id.equalizer_volume_percent);
        amplifierPercentText = container.findViewById(R.id.equalizer_amplifier_percent);

        // Replays current state into freshly inflated views, because events delivered before the
        // rebuild only reached the old views.
        onVisualizerStateChanged(VisualizerStateEvent.of(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackController.isPlaying()));
        // Type 0 is none of 4, 6 or 7, so onVolumeChanged sets both knobs without animation and
        // reselects the step group.
        onVolumeChanged(VolumeEvent.of(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getVolume(), 0));

        // Safe to reach on every rebuild: registerHeadsetReceiver registers only while the field
        // is null.
        registerHeadsetReceiver();
    }

    private void adjustKnobSize(boolean landscape) {
        // Portrait keeps the sizes from its layout XML.
        if (!landscape) return;

        // A large layout, either from ColorUtils.isLargeScreen or from a ScreenUtil width of at
        // least 760, gets 196 dp knobs; any other landscape screen gets 148 dp.
        boolean largeLayout = ColorUtils.isLargeScreen(activity) || ScreenUtil.getScreenWidth(activity) >= 760;
        int knobSize = DensityUtil.dpToPx(activity, largeLayout ? 196.0F : 148.0F);

        if (volumeSeekBar != null) {
            // The cast relies on the knobs in the landscape layout being children of a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams volumeParams = (ConstraintLayout.LayoutParams) volumeSeekBar.getLayoutParams();
            volumeParams.width = knobSize;
            volumeParams.height = knobSize;
            volumeSeekBar.setLayoutParams(volumeParams);
        }

        if (amplifierSeekBar != null) {
            ConstraintLayout.LayoutParams amplifierParams = (ConstraintLayout.LayoutParams) amplifierSeekBar.getLayoutParams();
            amplifierParams.width = knobSize;
            amplifierParams.height = knobSize;
            amplifierSeekBar.setLayoutParams(amplifierParams);
        }
    }

    private int getLayoutRes(boolean landscape) {
        return landscape ? R.layout.fragment_volume_landscape : R.layout.fragment_volume_portrait;
    }

    /**
     * MaxVolumeDialog result for the step row. Cancelling changes nothing; confirming clears the
     * first-click flag so later top-step picks skip the dialog, then selects the step and applies
     * it through onItemSelected.
     */
    private void applyGroupSelection(EqualizerSingleGroup group, int index, boolean cancelled) {
        if (cancelled) return;
        AppSettings.getInstance().setFirstClickMaxVolume(false);
        group.setSelectIndex(index);
        onItemSelected(group, index);
    }

    /**
     * MaxVolumeDialog result for a knob. Confirming clears the first-click flag, sets the bar to
     * its max and writes 1.0 with type 4 for volume or 6 for amplifier. These are the types
     * onVolumeChanged uses to leave knob progress untouched.
     */
    private void resetBarToMax(CircularSeekBar bar, boolean cancelled) {
        if (cancelled) return;
        AppSettings.getInstance().setFirstClickMaxVolume(false);
        bar.setProgress(bar.getMax());
        if (bar.getId() == R.id.equalizer_volume_rotate) {
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(1f, 4);
            volumePercentText.setText("100%");
        } else if (bar.getId() == R.id.equalizer_amplifier_rotate) {
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(1f, true, 6);
            amplifierPercentText.setText("100%");
        }
        EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
    }

    private void showMaxVolumeDialog(CircularSeekBar bar) {
        // A drag produces many progress callbacks, so the tag check keeps repeated hits from
        // stacking more dialogs.
        if (MaxVolumeDialog.isTagShowing(getScopeManager(), "DialogMaxVolume")) return;

        MaxVolumeDialog dialog = MaxVolumeDialog.newInstance();
        dialog.setListener(cancelled -> resetBarToMax(bar, cancelled));
        dialog.show(getScopeManager(), "DialogMaxVolume");
    }

    public void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            // One receiver handles both headset plug and volume-change broadcasts.
            IntentFilter headsetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            headsetFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // From API 34, a runtime-registered receiver must state whether it is exported, so the
            // flag is passed only there. Registration uses the app-wide context and is undone in
            // onDestroyView.
            if (Build.VERSION.SDK_INT >= 34) {
                AppContext.getInstance().getContext().registerReceiver(headsetReceiver, headsetFilter, Context.RECEIVER_EXPORTED);
            } else {
                AppContext.getInstance().getContext().registerReceiver(headsetReceiver, headsetFilter);
            }
        }
    }

    /**
     * Adds or removes this fragment as an effect listener on EqualizerDataHelper, and with it the
     * onBandChanged updates.
     */
    public void updateEventListening(boolean start) {
        if (start) {
            EqualizerDataHelper.getInstance().addEffectItem(this);
        } else {
            EqualizerDataHelper.getInstance().removeEffectItem(this);
        }
    }

    public void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            AppContext.getInstance().getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    @Override
    public void onBandChanged(BandChangedEvent event) {
        // The same band data drives the rings on both knobs and the main visualizer.
        volumeSeekBar.updateVisualizer(event.getData());
        amplifierSeekBar.updateVisualizer(event.getData());
        visualizerView.onCaptureChanged(event.getData());
    }

    @Override
    public void onTouchStateChanged(CircularSeekBar circularSeekBar, boolean touching) {
        // The start percent is recorded only at touch-down. The touch state is forwarded for the
        // whole gesture, so ActivityMain can stop intercepting while a knob is turned.
        if (touching) {
            dragStartPercent = circularSeekBar.getPercent();
        }
        ((ActivityMain) activity).requestDisallowIntercept(touching);
    }

    @Override
    public void onItemSelected(EqualizerSingleGroup group, int position) {
        // Index -1 means nothing is selected and is ignored.
        if (position != -1) {
            // bandValues[0] is the volume and bandValues[1] the amplifier level for the chosen
            // step. The pre-mute volume is saved before it changes, and type 7 makes
            // onVolumeChanged animate both knobs without reselecting the group.
            float[] bandValues = EqualizerUtil.getStepValues(position, EqualizerUtil.volumeStepsLong);
            EqualizerDataHelper.getInstance().setVolumeBeforeMute(EqualizerDataHelper.getInstance().getAudioVolume());
            EqualizerDataHelper.getInstance().setAudioVolumeProgressConditional(bandValues[0], 7, false);
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(bandValues[1], true, 7);
            EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.equalizer_visualizer_indicator_left) {
            // The left arrow passes 1 and the right arrow passes 2 to toggleVisualizerDrawer.
            visualizerView.toggleVisualizerDrawer(1);
        } else if (v.getId() == R.id.equalizer_visualizer_indicator_right) {
            visualizerView.toggleVisualizerDrawer(2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation flip rebuilds the views; any other configuration change leaves them
        // in place.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (this.landscape != landscape) {
            this.landscape = landscape;
            setupLayout(landscape);
            adjustKnobSize(landscape);
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered before the superclass tears the view down, and the field is
        // cleared so a later rebuild can register again.
        unregisterHeadsetReceiver();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        volumeSeekBar.setPlaying(event.isPlaying());
        amplifierSeekBar.setPlaying(event.isPlaying());
        visualizerView.setPlaying(event.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visualizerView != null) {
            // Skipped when the views are not built yet. Otherwise the stored visualizer drawer
            // index is restored and the arrows are hidden 5 s after resume.
            visualizerView.setVisualizerDrawerIndex(VisualizerPrefs.getVisualizerDrawerIndex());
            DelayedTaskRunner.getInstance().postDelayed(hideIndicatorsTask, 5000L);
        }
        // Effect callbacks start on every resume. onStop keeps them only while
        // ActivityVolumeDialog is visible.
        updateEventListening(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        updateEventListening(ActivityVolumeDialog.isVisible());
    }

    @Subscribe
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // Reapplies the current volume and amplifier with type 0 together with the theme. This
        // needs bound views, which is why setupLayout calls it after bindViews.
        onVolumeChanged(VolumeEvent.of(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getVolume(), 0));
        visualizerView.setColorTheme(event.getTheme());
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        volumeSeekBar.setShowVisualizer(event.isEnable());
        amplifierSeekBar.setShowVisualizer(event.isEnable());
        visualizerView.setVisualizerEnable(event.isEnable());
    }

    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {

        // Type 4 or 6 leaves both knobs alone, type 7 animates them, and any other type jumps
        // them. For example, volume 0.5 on a knob with max 100 gives progress 50.
        if (event.getType() != 4 && event.getType() != 6) {
            if (event.getType() == 7)
                volumeSeekBar.setProgressAnimation((int) (event.getVolumeValue() * volumeSeekBar.getMax()));
            else {
                volumeSeekBar.setProgressWithoutAnimation((int) (event.getVolumeValue() * volumeSeekBar.getMax()));
            }
        }
        if (event.getType() != 6 && event.getType() != 4) {
            if (event.getType() == 7)
                amplifierSeekBar.setProgressAnimation((int) (event.getAmplifierValue() * amplifierSeekBar.getMax()));
            else
                amplifierSeekBar.setProgressWithoutAnimation((int) (event.getAmplifierValue() * amplifierSeekBar.getMax()));
        }
        // Types other than 7 reselect the step matching the volume and amplifier pair. Type 7
        // comes from a step pick, so the group already shows it.
        if (event.getType() != 7) {
            int stepIndex = EqualizerUtil.findStepIndex(event.getVolumeValue(), event.getAmplifierValue(), EqualizerUtil.volumeStepsLong);
            volumeGroup.setSelectIndex(stepIndex);
        }
    }

    @Override
    public boolean interceptSelect(EqualizerSingleGroup group, int index) {
        // Only the last step, and only while the first-click flag is set, is intercepted.
        // Returning false lets the group select normally.
        if (index != EqualizerUtil.volumeStepsLong.length - 1 || !AppSettings.getInstance().isFirstClickMaxVolume()) {
            return false;
        }

        // A rapid repeat tap still returns true, so the selection is swallowed without opening
        // another dialog.
        if (!ClickThrottle.isRapidClick()) {
            MaxVolumeDialog dialog = MaxVolumeDialog.newInstance();
            dialog.setListener(cancelled -> applyGroupSelection(group, index, cancelled));
            // Shown on the activity's fragment manager without a tag, unlike the knob dialog,
            // which uses the scope manager with a tag check.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
        return true;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean isDragging) {
        int maxCount = circularSeekBar.getMax();
        // Percent is progress over max, for example 75 of 100 giving 0.75 and "75%".
        float percent = ((float) progress) / maxCount;
        int keepAmplifierText = 0;

        // Only user drags vibrate and write to EqualizerDataHelper. Programmatic progress changes
        // just update the percent text.
        if (isDragging) {
            EqualizerBandHelper.getInstance().vibrate();
            if (circularSeekBar.getId() == R.id.equalizer_volume_rotate) {
                // When isComplete holds for both knobs and the first-click flag is set, the drag
                // value is replaced by dragStartPercent and the max-volume dialog is requested.
                boolean duplicateValue = circularSeekBar.isComplete() && amplifierSeekBar.isComplete()
                        && AppSettings.getInstance().isFirstClickMaxVolume();
                if (duplicateValue) {
                    percent = dragStartPercent;
                    showMaxVolumeDialog(circularSeekBar);
                }
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(percent, 4);
                keepAmplifierText = 0;
            } else if (circularSeekBar.getId() == R.id.equalizer_amplifier_rotate) {
                boolean duplicateValue = circularSeekBar.isComplete() && volumeSeekBar.isComplete()
                        && AppSettings.getInstance().isFirstClickMaxVolume();
                if (duplicateValue) {
                    percent = dragStartPercent;
                    // The amplifier's text is fixed at 100% here, and keepAmplifierText 1 stops the code below
                    // from overwriting it.
                    keepAmplifierText = 1;
                    amplifierPercentText.setText("100%");
                    showMaxVolumeDialog(circularSeekBar);
                }
                EqualizerDataHelper.getInstance().setLoudnessEnhancer(percent, true, 6);
            }
            // Widgets are updated after each drag write to either knob.
            EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
        }

        if (circularSeekBar.getId() == R.id.equalizer_volume_rotate) {
            // The cast truncates rather than rounds, so 0.999 shows as "99%".
            volumePercentText.setText(((int) (percent * 100)) + "%");
        } else if (circularSeekBar.getId() == R.id.equalizer_amplifier_rotate) {
            if (keepAmplifierText == 1) return;
            amplifierPercentText.setText(((int) (percent * 100)) + "%");
        }
    }

    /**
     * Static, so the receiver keeps no reference to the fragment.
     */
    private static class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving within 1000 ms of EqualizerUtil.lastVolumeChangeTime, measured
            // with elapsedRealtime, are ignored. Other broadcasts refresh volume with type 0 and
            // update widgets 100 ms later.
            if ((SystemClock.elapsedRealtime() - EqualizerUtil.lastVolumeChangeTime) > 1000) {
                if (DebugConfig.DEBUG) {
                    Log.e("tag", "HeadSetReceiver => change volume !");
                }
                DelayedTaskRunner.getInstance().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
                        EqualizerDataHelper.getInstance().updateWidgets(false, false, false);
                    }
                }, 100L);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Outer shell only; the portrait or landscape content is inflated into its volumeRoot by
        // setupLayout.
        return R.layout.fragment_volume;
    }

    @Override
    public void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.volumeRoot = (FrameLayout) view.findViewById(R.id.equalizer_volume_root);
        // Sets the orientation from the screen before the first build, so onConfigurationChanged
        // rebuilds only on a later flip.
        this.landscape = ScreenUtil.isLandscape(activity);

        setupLayout(landscape);
        adjustKnobSize(landscape);
    }
}
