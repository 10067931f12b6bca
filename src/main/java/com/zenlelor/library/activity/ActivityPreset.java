/*
 * Shows the saved equalizer presets as a list in which tapping a row applies that preset, an edit
 * button renames it and a drag handle reorders it. The list comes from EqualizerDataHelper with
 * its first entry removed. It is either loaded on a background thread or taken from an
 * EffectListChangedEvent, and the row matching the current effect is drawn in the accent color.
 * Dragging is started only by the handle's touch listener through the shared ItemTouchHelper.
 * PresetAdapter swaps entries as the row moves, and when the drag ends the reordered list is
 * written back to EqualizerDataHelper.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityPresetIpad;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.AndroidUtil;

import app.util2.ColorUtils;
import app.util.WindowStyleUtils;

import app.util.BackgroundExecutor;

import com.zenlelor.library.model.event.EffectChangedEvent;
import com.zenlelor.library.model.event.EffectListChangedEvent;
import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;

import equalizer.helper.EqualizerDataHelper;
import equalizer.helper.ToolbarTitleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.equalizer.popup.SaveEffectDialog;

import jaltevio.DragStateListener;
import jaltevio.DragSwipeCallback;
import jaltevio.HeaderFooterAdapter;
import jaltevio.ItemMoveListener;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.EffectSelectionUtil;
import app.util.ListUtils;
import app.util.ScreenUtil;
import app.util.ViewUtils;

public class ActivityPreset extends BaseActivity {

    private RecyclerView recyclerView;
    private PresetAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // In landscape layouts the status-bar spacer is hidden; otherwise it is sized to the
        // status bar height.
        if (ColorUtils.isLandscapeLayout(this)) {
            ViewUtils.setGone(findViewById(R.id.status_bar_space), true);
        } else {
            WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sliding_preset);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        ToolbarTitleUtils.autoSizeTitle(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new PresetAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        DragSwipeCallback itemTouchCallback = new DragSwipeCallback(null);
        // Long-press dragging is off, so a drag can start only from the row handle through
        // onTouch.
        itemTouchCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Only the first load scrolls to the current preset.
        loadPresets(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_preset;
    }

    /**
     * These handlers use EventBus's default mode and run on the thread that posted the event. A
     * change of current effect reloads the list to recolor rows, without scrolling.
     */
    @Subscribe
    public void onEqualizerEffectChanged(EffectChangedEvent event) {
        loadPresets(false);
    }


    @Subscribe
    public void onEventEffectListChanged(EffectListChangedEvent event) {
        // Copied so that removing the first entry does not alter the event's own list.
        List<Effect> effects = new ArrayList<>(event.getEffects());
        if (!effects.isEmpty()) {
            // The first entry is left out here as in loadPresets, so adapter positions match the
            // same trimmed list.
            effects.remove(0);
        }
        adapter.setEffects(effects);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        setEdgeLightingEnabled(event.isPlaying());
    }

    @SuppressWarnings("unchecked")
    private void loadPresets(boolean scrollCurrent) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Read off the main thread; the adapter is only updated after posting back to the
                // UI thread.
                final List<Effect> effects = EqualizerDataHelper.getInstance().getEffects();
                if (!effects.isEmpty()) {
                    effects.remove(0);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setEffects(effects);
                        if (scrollCurrent) {
                            // Example: if the current effect sits at index 3 of the trimmed list,
                            // the view scrolls to row 3. indexOf returns -1 when the effect is
                            // absent, and then no scroll happens.
                            int position = effects.indexOf(EqualizerDataHelper.getInstance().getCurrentEffect());
                            if (position >= 0) {
                                recyclerView.scrollToPosition(position);
                            }
                        }
                    }
                });
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isLargeScreen(context)?ActivityPresetIpad.class: ActivityPreset.class);
    }

    /**
     * HeaderFooterAdapter subclass over the effect list; it also receives move callbacks while a
     * row is dragged.
     */
    private class PresetAdapter extends HeaderFooterAdapter implements ItemMoveListener {
        private final LayoutInflater inflater;
        private List<Effect> effects;

        PresetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setEffects(List<Effect> effects) {
            this.effects = effects;
            notifyDataSetChanged();
        }

        public List<Effect> getEffects() {
            return effects;
        }

        @Override
        public PresetViewHolder createDataViewHolder(ViewGroup parent, int headerViewType) {
            return new PresetViewHolder(inflater.inflate(R.layout.activity_preset_item,
                    parent, false));
        }

        @Override
        public int getDataCount() {
            return ListUtils.size(effects);
        }

        @Override
        public void bindDataItem(HeaderHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((PresetViewHolder) holder).bind(effects.get(position));
        }

        @Override
        public void onItemMove(int from, int to) {
            // A swap happens only when the list exists and both indexes lie in
            // 0..getItemCount()-1; any other move is ignored. Example: with four rows, from 2 to 3
            // swaps those entries, while from 2 to 5 is dropped.
            if (effects != null && from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                Collections.swap(effects, from, to);
            }
        }

    }

    private class PresetViewHolder extends HeaderFooterAdapter.HeaderHolder implements DragStateListener, View.OnTouchListener, View.OnClickListener {
        private final TextView nameView;
        private Effect effect;

        @SuppressLint({"NonConstantResourceId", "ClickableViewAccessibility"})
        PresetViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.preset_item_name);
            itemView.findViewById(R.id.preset_item_menu).setOnTouchListener(this);
            itemView.findViewById(R.id.preset_item_edit).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Effect effect) {
            this.effect = effect;
            this.nameView.setText(effect.getDisplayName(ActivityPreset.this));
            Theme theme = ThemeManager.getInstance().getTheme();
            // The row of the current effect takes the theme's accent color and all others the
            // normal text color; the comparison goes through equalsSafe.
            nameView.setTextColor(EffectSelectionUtil.equalsSafe(EqualizerDataHelper.getInstance().getCurrentEffect(), this.effect) ? theme.getAccentColor() : theme.getTextColor());
        }

        @Override
        public void onDragStarted() {
            // Dims the row while it is being dragged.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onDragFinished() {
            itemView.setAlpha(1f);
            // Persists the new order only once the drag ends, passing the adapter's list as it now
            // stands.
            EqualizerDataHelper.getInstance().setEffects(adapter.getEffects());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // With no item animator the touch is passed on and no drag starts.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator == null) {
                return false;
            }
            // A drag starts on ACTION_DOWN on the handle only when the list is not laying out and
            // no item animation is running; the down event is then consumed so the row does not
            // also handle it.
            if (!(recyclerView.isComputingLayout() || itemAnimator.isRunning()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!itemAnimator.isRunning()) {
                    itemTouchHelper.startDrag(PresetViewHolder.this);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // The edit button opens a rename dialog for this effect; a tap anywhere else on the
            // row applies it as the current equalizer setting.
            if (v.getId() == R.id.preset_item_edit) {
                if (effect != null) {
                    SaveEffectDialog.newRenameInstance(effect).show(getSupportFragmentManager(), null);
                }
            } else {
                EqualizerDataHelper.getInstance().setEqualizer(effect);
            }
        }
    }

}
