/*
 * Lists music player apps in a bottom sheet and lets the user pick one as the custom player kept
 * in AppSettings. The list and a fromPlayControl flag travel in the fragment arguments.
 * createContentView sizes the list box to between one and seven rows, fills the adapter and themes
 * the view, and each row marks itself selected when its package name equals the saved choice. A
 * tap stores the choice and closes the sheet, then either asks for notification access when
 * MyApplication reports it off or, when the sheet was opened from play control, launches the
 * chosen app.
 */
package app.equalizer.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BottomSheetDialogFragment;

import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.entity.MusicPlayerEntity;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;

import app.util.DebugConfig;
import app.util.ListUtils;

import app.util2.AppSettings;
import app.util2.ClickThrottle;
import app.util2.ColorUtils;

public class MusicPlayerListDialog extends BottomSheetDialogFragment {
    /**
     * Read from the arguments in createContentView; it decides whether a row tap also launches the
     * chosen player.
     */
    private boolean fromPlayControl;

    public static MusicPlayerListDialog newInstance(List<MusicPlayerEntity> list, boolean fromPlayControl) {
        MusicPlayerListDialog dialog = new MusicPlayerListDialog();
        Bundle args = new Bundle();
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
        args.putParcelableArrayList("music_player_list", (ArrayList<MusicPlayerEntity>) list);
        args.putBoolean("from_play_control", fromPlayControl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<MusicPlayerEntity> items = null;
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("music_player_list");
        }
        fromPlayControl = getArguments() != null && getArguments().getBoolean("from_play_control", false);

        // Inflated with attachToRoot=false; the sheet adds the view itself.
        View view = inflater.inflate(R.layout.dialog_music_player_list, container, false);
        
        // Dynamic height calculation
        View rvContainer = view.findViewById(R.id.dialog_rv_container);
        // The cast assumes the container sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvContainer.getLayoutParams();
        int visibleCount = Math.max(1, ListUtils.size(items));
        // The row count is clamped to 1..7: no items still leaves one row of space, 3 items give 3
        // rows, and 12 items give 7 rows with the rest scrolling.
        visibleCount = Math.min(7, visibleCount);
        int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.item_music_player_height);
        layoutParams.height = visibleCount * itemHeight;
        rvContainer.setLayoutParams(layoutParams);

        RecyclerView recyclerView = view.findViewById(R.id.dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        MusicPlayerAdapter adapter = new MusicPlayerAdapter();
        // The box height is fixed above, so item changes need not resize the RecyclerView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    public class MusicPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MusicPlayerEntity> items;

        public void setItems(List<MusicPlayerEntity> items) {
            // Replaces the whole list and redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MusicPlayerViewHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicPlayerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_music_player, parent, false));
        }
    }

    private class MusicPlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MusicPlayerEntity entity;
        private ImageView icon;
        private TextView label;
        private ImageView check;

        public MusicPlayerViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_music_player_icon);
            label = view.findViewById(R.id.item_music_player_label);
            check = view.findViewById(R.id.item_music_player_check);
            view.setOnClickListener(this);
        }

        public void bind(MusicPlayerEntity entity) {
            try {
                // The entity is stored before the activity check, so a click still has it even
                // when drawing is skipped.
                this.entity = entity;
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // Compares against the saved custom player; the row for that package shows the
                // check mark, while other rows hide it and still keep its layout space.
                boolean selected = this.entity.getPackageName().equals(AppSettings.getInstance().getCustomMusicPlayer());
                label.setSelected(selected);
                check.setSelected(selected);
                icon.setImageDrawable(ColorUtils.getCachedIcon(this.entity.getPackageName()));
                label.setText(this.entity.getLabel());
                check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                ThemeManager.getInstance().applyTheme(itemView);
            } catch (Exception e) {
                DebugConfig.logException("MusicPlayerViewHolder", e);
            }
        }

        @Override
        public void onClick(View v) {
            // Repeated taps within the throttle window are ignored.
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            if (this.entity != null) {
                AppSettings.getInstance().setCustomMusicPlayer(this.entity.getPackageName());
            }

            // The choice is saved before the sheet closes, so it sticks even when notification
            // access is missing.
            dismiss();

            if (!MyApplication.notificationAccessEnabled) {
                NotificationAccessDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                return;
            }
            // Only when opened from play control does a tap also start the chosen app.
            if (fromPlayControl) {
                ColorUtils.launchApp(activity, this.entity.getPackageName());
            }
        }
    }
}
