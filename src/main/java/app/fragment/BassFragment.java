/*
 * Shows the bass-boost and virtualizer knobs, the equalizer band list and the current effect, in a
 * portrait or a landscape layout inflated into one container. After each inflation, bindViews
 * wires every view and then calls the same @Subscribe handlers that bus events reach, with events
 * built from EqualizerDataHelper, ConfigFlags and PlaybackController, so the first draw and later
 * updates take one path. User moves on the knobs and band bars are written back to
 * EqualizerDataHelper with a vibration. The fragment registers with EqualizerDataHelper on resume
 * and unregisters on stop unless the volume dialog is visible. When the orientation flips,
 * onConfigurationChanged rebuilds the layout, which replaces every view field.
 */
package app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.popup.EffectPopupMenu;
import app.equalizer.popup.SaveEffectDialog;
import app.ui.BaseFragment;
import app.ui.adapter.EqualizerAdapter;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.CustomEnabledLinearLayout;
import com.zenlelor.library.view.SeekBar;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.SmoothLinearLayoutManager;

import com.zenlelor.library.model.event.BassChangedEvent;
import com.zenlelor.library.model.event.BandChangedEvent;
import com.zenlelor.library.model.event.EffectChangedEvent;
import com.zenlelor.library.model.event.EqualizerStateEvent;
import com.zenlelor.library.model.event.EqualizerTypeEvent;
import com.zenlelor.library.model.event.PlayStateEvent;
import com.zenlelor.library.model.event.VirtualizerChangedEvent;
import com.zenlelor.library.model.event.VisualizerStateEvent;

import app.audio.control.ConfigFlags;
import app.audio.control.EffectCallbacks;

import equalizer.helper.AppStateChecker;
import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.PlaybackController;

import app.feedback.EqualizerBandHelper;

import com.zenlelor.library.model.event.ThemeChangeEvent;
import com.zenlelor.library.view.EnableTipsListener;

import app.theme.ThemeManager;

import app.util.DebugConfig;
import app.util.DensityUtil;
import app.util2.ClickThrottle;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.util2.ColorUtils;

import music.amplifier.volume.booster.equalizer.R;

import org.greenrobot.eventbus.Subscribe;

public class BassFragment extends BaseFragment implements View.OnClickListener, SelectBox.OnSelectChangedListener, SeekBar.OnProgressChangeListener, CircularSeekBar.OnCircleSeekBarChangeListener, EffectCallbacks.EffectListener, EnableTipsListener {

    /**
     * Band adapter, recreated on each inflation; several handlers check it for null because they
     * can run before bindViews has set it.
     */
    private EqualizerAdapter effectAdapter;
    private CustomEnabledLinearLayout effectBackground;
    /**
     * Orientation of the layout now inflated, compared in onConfigurationChanged so the views are
     * rebuilt only when it really changes.
     */
    private boolean isLandscape;
    private SmoothLinearLayoutManager layoutManager;
    private FrameLayout container;
    private RecyclerView recyclerView;
    private CircularSeekBar virtualSeekBar;
    private CircularSeekBar bassSeekBar;
    private ImageView effectIcon;
    private TextView effectName;
    private TextView virtualPercent;
    private TextView bassPercent;
    private TextView virtualText, bassText;
    private SelectBox effectToggle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bass;
    }

    @Override
    public void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        container = (FrameLayout) view.findViewById(R.id.equalizer_bass_root);
        isLandscape = ScreenUtil.isLandscape(activity);
        inflateLayout(isLandscape);
    }

    /**
     * Skips everything when initView has not yet found the container. Clearing the container
     * before adding the new layout keeps only one layout's views, and the theme is reapplied
     * because the new views start without it.
     */
    private void inflateLayout(boolean isLandscape) {
        if (null != container) {
            LayoutInflater lif = LayoutInflater.from(activity.getApplicationContext());
            View layout = lif.inflate(getLayoutRes(isLandscape), null);
            container.removeAllViews();
            container.addView(layout);
            bindViews(layout, lif, isLandscape);
            onThemeChange(new ThemeChangeEvent(ThemeManager.getInstance().getTheme()));
        }
    }

    /**
     * The handlers called near the end must follow the view lookups above them, because they read
     * bassSeekBar, virtualSeekBar, the labels and the adapter.
     */
    private void bindViews(View view, LayoutInflater inflater, boolean isLandscape) {
        effectToggle = (SelectBox) view.findViewById(R.id.equalizer_toggle);
        effectToggle.setOnSelectChangedListener(this);
        effectIcon = view.findViewById(R.id.equalizer_effect_icon);
        effectName = view.findViewById(R.id.equalizer_effect_name);
        effectIcon.setOnClickListener(this);
        effectName.setOnClickListener(this);
        view.findViewById(R.id.equalizer_effect_arrow).setOnClickListener(this);

        effectAdapter = new EqualizerAdapter(activity, inflater, this);
        effectAdapter.setSeekBarListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.equalizer_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(effectAdapter);

        bassPercent = view.findViewById(R.id.equalizer_bass_percent);
        virtualPercent = view.findViewById(R.id.equalizer_virtual_percent);
        bassSeekBar = view.findViewById(R.id.equalizer_bass_rotate);
        bassSeekBar.setOnCircleSeekBarChangeListener(this);
        virtualSeekBar = view.findViewById(R.id.equalizer_virtual_rotate);
        virtualSeekBar.setOnCircleSeekBarChangeListener(this);
        bassText = view.findViewById(R.id.equalizer_bass_text);
        virtualText = view.findViewById(R.id.equalizer_virtual_text);
        // On small screens the portrait labels drop to 14sp and both spacers shrink to a 0.02
        // weight with zero height. The spacers are changed only when both exist in the inflated
        // layout.
        if (ColorUtils.isSmallScreen(activity)) {
            if (!isLandscape) {
                bassText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                virtualText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            View space1 = view.findViewById(R.id.equalizer_space_1);
            View space2 = view.findViewById(R.id.equalizer_space_2);
            if (null != space1 && null != space2) {
                space2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.02f));
                space1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.02f));
            }
        }

        // In landscape on small or wide screens, the toggle's label gets a 24dp left margin,
        // converted to pixels for this display.
        if (isLandscape) {
            if (ColorUtils.isSmallScreen(activity) || ColorUtils.isWideScreen(activity)) {
                View toggleText = view.findViewById(R.id.equalizer_toggle_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toggleText.getLayoutParams();
                params.leftMargin = DensityUtil.dp2px(activity, 24);
                toggleText.setLayoutParams(params);
            }
        }

        // Replays the current preset, enable state, effect, bass and virtualizer values,
        // visualizer flag and play state. The effect event has both info and value flags set, so
        // the name, the icon and the adapter animations are all refreshed.
        onEqualizerTypeChanged(new EqualizerTypeEvent(ConfigFlags.getCurrentPreset()));
        onEqualizerStateChanged(EqualizerStateEvent.create());
        onEqualizerEffectChanged(EffectChangedEvent.create(EqualizerDataHelper.getInstance().getCurrentEffect(), true,
                true, 0));
        onBassChanged(BassChangedEvent.create(EqualizerDataHelper.getInstance().getBassBoostValue()));
        onVirtualizerChanged(VirtualizerChangedEvent.create(EqualizerDataHelper.getInstance().getVirtualizerValue()));
        onVisualizerStateChanged(VisualizerStateEvent.create(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackController.isPlaying()));

        // Both the effect panel and the knobs report taps made while they are disabled to
        // onShowEnableTips.
        effectBackground = (CustomEnabledLinearLayout) view.findViewById(R.id.equalizer_effect_bg);
        effectBackground.setShowEnableTips(this);
        setupSeekBars();
    }

    private int getLayoutRes(boolean isLandscape) {
        return isLandscape ? R.layout.fragment_bass_landscape : R.layout.fragment_bass_portrait;
    }

    private void setupSeekBars() {
        bassSeekBar.setIsShowEnableTips(true);
        bassSeekBar.setShowEnableTips(this);
        virtualSeekBar.setIsShowEnableTips(true);
        virtualSeekBar.setShowEnableTips(this);
    }


    /**
     * Runs only when the effect popup is the activity's touch interceptor and is showing. The 200
     * ms delay lets the layout settle before the popup is moved against effectBackground with the
     * given banner height.
     */
    public void showEffectTips(final int number, final int bannerHeight) {
        if (activity instanceof ActivityMain) {
            if (((ActivityMain) activity).getTouchInterceptor() != null && ((ActivityMain) activity).getTouchInterceptor().isShowing()) {
                effectBackground.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityMain) activity).getTouchInterceptor().updatePosition(bannerHeight, effectBackground);
                    }
                }, 200);
            }
        }
    }

    /**
     * True adds this fragment to EqualizerDataHelper's effect listeners and false removes it, so
     * onBandChanged only gets data while it is registered.
     */
    public void setListening(boolean listening) {
        if (listening) {
            EqualizerDataHelper.getInstance().addEffectItem(this);
        } else {
            EqualizerDataHelper.getInstance().removeEffectItem(this);
        }
    }

    /**
     * Releases the touch holds taken in onStartTracking so the list and the activity can scroll
     * again.
     */
    @Override
    public void onStopTracking(com.zenlelor.library.view.SeekBar seekBar) {
        recyclerView.requestDisallowInterceptTouchEvent(false);
        ((ActivityMain) activity).requestDisallowIntercept(false);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean changedByClick, boolean selected) {
        if (changedByClick) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(selected, true);
        }
    }

    @Override
    public void onBandChanged(BandChangedEvent event) {
        // The same band data drives the visualizer on both knobs.
        bassSeekBar.updateVisualizer(event.getData());
        virtualSeekBar.updateVisualizer(event.getData());
    }

    @Override
    public void onTouchStateChanged(CircularSeekBar seekBar, boolean isTouching) {
        ((ActivityMain) activity).requestDisallowIntercept(isTouching);
    }

    /**
     * While a band bar is dragged, the horizontal list and the activity are both told not to take
     * the touch, so the drag does not scroll them.
     */
    @Override
    public void onStartTracking(com.zenlelor.library.view.SeekBar seekBar) {
        recyclerView.requestDisallowInterceptTouchEvent(true);
        ((ActivityMain) activity).requestDisallowIntercept(true);
    }

    /**
     * Called when a disabled control is tapped: shows the enable hint and shakes the toggle to
     * point the user at it.
     */
    @Override
    public void onShowEnableTips() {
        ToastUtils.showShort(activity, R.string.equalizer_open_tips);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        effectToggle.startAnimation(anim);
    }


    @Subscribe
    public void onBassChanged(BassChangedEvent event) {
        // The event carries a fraction of the full range, scaled by the knob's maximum; with a max
        // of 100, 0.5 becomes progress 50. A value that arrives while the user drags is dropped so
        // the knob does not jump under their finger.
        if (!bassSeekBar.isDragging()) {
            bassSeekBar.setProgress((int) (event.getValue() * bassSeekBar.getMax()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.equalizer_effect_icon:
                // Rapid repeat taps on the icon are ignored before either the save dialog or the
                // menu can open twice.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }

                // The icon is selected only for the user-defined effect, where it shows the save image.
                // Tapping it then opens the save dialog instead of the menu.
                if (view.isSelected()) {
                    // Skips the dialog when the activity is already destroyed, because showing it
                    // through that fragment manager would then fail.
                    if (!activity.isDestroyed()) {
                        SaveEffectDialog.newSaveInstance(0).show(activity.getSupportFragmentManager(), null);
                    }
                    return;
                }
                // an unselected icon opens the effect menu like the arrow and the name
            case R.id.equalizer_effect_arrow:
            case R.id.equalizer_effect_name:
                // The popup is stored as the activity's touch interceptor, which is how
                // showEffectTips, onConfigurationChanged and onEqualizerEffectChanged find it
                // later. It is anchored to the effect panel and offset by the banner height.
                if (activity instanceof ActivityMain) {
                    EffectPopupMenu effectPopupMenu = new EffectPopupMenu(activity);
                    ((ActivityMain) activity).setTouchInterceptor(effectPopupMenu);
                    int bannerHeight = ((ActivityMain) activity).getBannerHeight();
                    effectPopupMenu.show(effectBackground, bannerHeight);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The popup is dismissed on any configuration change, because the views it is anchored to
        // may be replaced just below.
        if (activity instanceof ActivityMain) {
            if (((ActivityMain) activity).getTouchInterceptor() != null && ((ActivityMain) activity).getTouchInterceptor().isShowing()) {
                ((ActivityMain) activity).getTouchInterceptor().dismiss();
            }
        }

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The layout is rebuilt only on a real orientation flip; other configuration changes keep
        // the current views.
        if (this.isLandscape != isLandscape) {
            this.isLandscape = isLandscape;
            inflateLayout(isLandscape);
        }
    }

    @Subscribe
    public void onEqualizerEffectChanged(EffectChangedEvent event) {
        // Name and icon are updated only when the event says the effect's info changed, and the
        // adapter and popup only when its values changed; bindViews sets both flags.
        if (event.isInfoChanged()) {
            effectName.setText(event.getEffect().getDisplayName(activity));

            // The user-defined effect shows a save icon in the selected state, which onClick treats
            // as save rather than open menu.
            if (event.getEffect().isUserDefined()) {
                effectIcon.setImageResource(R.drawable.vector_save);
                effectIcon.setSelected(true);
            } else {
                effectIcon.setImageResource(event.getEffect().getSignature());
                effectIcon.setSelected(false);
            }
        }

        if (DebugConfig.DEBUG) {
            Log.e("FragmentEqualizer", "onEqualizerEffectChanged:" + event.isValueChanged());
        }
        if (event.isValueChanged()) {
            if (null != effectAdapter) {
                effectAdapter.resetAnimations();
            }
            // An open effect popup refreshes its list so it matches the new values.
            if (activity instanceof ActivityMain) {
                if (((ActivityMain) activity).getTouchInterceptor() != null && ((ActivityMain) activity).getTouchInterceptor().isShowing()) {
                    ((ActivityMain) activity).getTouchInterceptor().refreshEffects();
                }
            }
        }
    }

    @Subscribe
    public void onEqualizerStateChanged(EqualizerStateEvent event) {
        boolean enable = EqualizerDataHelper.getInstance().isEqualizerEnabled();
        // Enables or disables every view under the root to match the equalizer, except the toggle,
        // which stays usable so the user can switch the equalizer back on.
        ViewUtils.setViewsEnabled(rootView, enable, view -> view.getId() == R.id.equalizer_toggle);

        effectToggle.setSelected(enable);
        if (null != effectAdapter) {
            effectAdapter.notifyDataSetChanged();
        }

        // When the audio effect is enabled according to AppStateChecker, the knobs and their
        // labels stay enabled even with the equalizer off. Otherwise they follow the equalizer's
        // state.
        if (!AppStateChecker.isAudioEffectEnabled()) {
            bassSeekBar.setEnabled(enable);
            virtualSeekBar.setEnabled(enable);
            bassText.setEnabled(enable);
            virtualText.setEnabled(enable);
            bassPercent.setEnabled(enable);
            virtualPercent.setEnabled(enable);
        } else {
            bassSeekBar.setEnabled(true);
            virtualSeekBar.setEnabled(true);
            bassText.setEnabled(true);
            virtualText.setEnabled(true);
            bassPercent.setEnabled(true);
            virtualPercent.setEnabled(true);
        }
    }

    @Subscribe
    public void onEqualizerTypeChanged(EqualizerTypeEvent event) {
        if (DebugConfig.DEBUG) {
            Log.e("FragmentEqualizer", "onEqualizerTypeChanged:" + event.getType());
        }
        // A preset change can change the number of bands, so the adapter is resized to
        // ConfigFlags' band count and the list scrolls back to its start.
        if (null != effectAdapter) {
            final int size = ConfigFlags.getBandCount();
            effectAdapter.setItemCount(size);
            layoutManager.smoothScrollToTop(recyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        bassSeekBar.setPlaying(event.isPlaying());
        virtualSeekBar.setPlaying(event.isPlaying());
    }


    /**
     * Registers on every resume, so band data also reaches the visualizers after a return from the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();
        setListening(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stays registered after stop only when the volume popup is showing. Otherwise listening is removed.
        setListening(ActivityVolumeDialog.isVisible());
    }

    /**
     * Also called directly from inflateLayout. The adapter is redrawn so the band items pick up
     * the new theme.
     */
    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        if (null != effectAdapter) {
            effectAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void onVirtualizerChanged(VirtualizerChangedEvent event) {
        // Same scaling and drag guard as onBassChanged, applied to the virtualizer knob.
        if (!virtualSeekBar.isDragging()) {
            virtualSeekBar.setProgress((int) (event.getValue() * virtualSeekBar.getMax()));
        }
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        bassSeekBar.setShowVisualizer(event.isShowVisualizer());
        virtualSeekBar.setShowVisualizer(event.isShowVisualizer());
    }

    /**
     * Last band step that triggered a vibration; a single field shared by every band bar.
     */
    private int lastBassStep;

    @Override
    public void onProgressChanged(com.zenlelor.library.view.SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // notify only when the progress enters another of 30 steps
            int step = progress * 30 / 1000;
            boolean play = step != lastBassStep;
            if (play) {
                lastBassStep = step;
                EqualizerBandHelper.getInstance().vibrate();
            }
            // Progress becomes a 0–1 fraction of the bar's maximum, which ConfigFlags turns into a
            // band level. The "updateNumber" payload asks the adapter to refresh only that band
            // item.
            float value = progress / (float) seekBar.getMax();
            EqualizerDataHelper.getInstance().setEqualizerBand(seekBar.getMarkIndex(), ConfigFlags.toBandLevel(value));
            effectAdapter.notifyItemChanged(seekBar.getMarkIndex(), "updateNumber");
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        float value = progress / (float) seekBar.getMax();
        if (seekBar.getId() == R.id.equalizer_bass_rotate) {
            if (fromUser) {
                EqualizerDataHelper.getInstance().setBassBoost(value, true);
                EqualizerBandHelper.getInstance().vibrate();
            }
            bassPercent.setText(new StringBuilder().append(progress).append("%").toString());
        } else if (seekBar.getId() == R.id.equalizer_virtual_rotate) {
            if (fromUser) {
                EqualizerDataHelper.getInstance().setVirtualizerValue(value, true);
                EqualizerBandHelper.getInstance().vibrate();
            }
            virtualPercent.setText(new StringBuilder().append(progress).append("%").toString());
        }
    }
}
