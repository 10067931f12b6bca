/*
 * Shows one equalizer band per row: a SeekBar, the band frequency label and its value text. Each
 * bind reads the band level from ConfigFlags, scales its normalized form to the SeekBar maximum,
 * animates it on the first bind after construction or resetAnimations, and sets without animation
 * afterwards. An "updateNumber" payload refreshes only the value text. The row count defaults to
 * 5, and every row is enabled or disabled by the equalizer-enabled flag.
 */
package app.ui.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.SeekBar;

import app.theme.ThemeManager;

import app.audio.control.ConfigFlags;

import equalizer.helper.EqualizerDataHelper;

import java.util.Arrays;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import com.zenlelor.library.view.EnableTipsListener;

import app.util2.ColorUtils;

public class EqualizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Holds one flag per band for 10 bands, so the item count must stay at or below 10 or bind
     * indexes past the end.
     */
    private final boolean[] animated = new boolean[10];// 判断item动画
    private final BaseActivity activity;
    /**
     * Read once in each holder's constructor, so it must be set before rows are created.
     */
    private SeekBar.OnProgressChangeListener seekBarListener;
    private int itemCount = 5;
    private EnableTipsListener tipsProvider;

    public EqualizerAdapter(BaseActivity activity, LayoutInflater inflater, EnableTipsListener tipsProvider) {
        super();
        this.activity = activity;
        this.inflater = inflater;
        this.tipsProvider = tipsProvider;
        Arrays.fill(animated, true);
    }

    /**
     * Redraws every row, because the row count itself changed.
     */
    public void setItemCount(int i) {
        this.itemCount = i;
        notifyDataSetChanged();
    }

    public void setSeekBarListener(SeekBar.OnProgressChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    /**
     * Sets every flag so the next bind animates; the empty-string payload is not "updateNumber",
     * so each row takes the full bind.
     */
    public void resetAnimations() {
        Arrays.fill(animated, true);
        notifyItemRangeChanged(0, getItemCount(), "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeManager.getInstance().applyTheme(holder.itemView);
        ((EffectViewHolder) holder).bind();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked; any other first payload, or none, runs the full bind.
        if (payloads.isEmpty() || !"updateNumber".equals(payloads.get(0))) {
            onBindViewHolder(holder, position);
        } else {
            ((EffectViewHolder) holder).updateNumber();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_equalizer_item, parent, false);
        return new EffectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder {

        private final SeekBar seekBar;
        private final TextView nameView;
        private TextView numberView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.effect_item_seekbar);
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            nameView = itemView.findViewById(R.id.effect_item_name);
            numberView = itemView.findViewById(R.id.effect_item_number);
            // Small or short screens get 12sp text for both the label and the value.
            if (ColorUtils.isSmallScreen(activity) || ColorUtils.isShortScreen(activity)) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // Starts at the midpoint, e.g. 50 for a maximum of 100, until bind sets the real
            // level.
            seekBar.setProgress((int) (seekBar.getMax() * 0.5f));
            seekBar.setIsShowEnableTips(true);
            if (tipsProvider != null) {
                seekBar.setShowEnableTips(tipsProvider);
            }
        }

        public void updateNumber() {
            if (numberView != null) {
                numberView.setText(seekBar.getNumberText());
            }
        }

        public void bind() {
            int index = getAdapterPosition();
            // A normalized level of 0.25 on a SeekBar whose maximum is 200 gives progress 50.
            int progress = (int) (ConfigFlags.toNormalized(ConfigFlags.getBandLevel(index)) * seekBar.getMax());
            if (animated[index]) {
                seekBar.setProgressAnimation(progress);
                // The flag is cleared after the first animated bind, so later binds for this band
                // jump straight to the value.
                animated[index] = false;
            } else {
                seekBar.setProgressWithoutAnimation(progress);
            }
            seekBar.setMarkIndex(index);
            nameView.setText(ConfigFlags.formatFrequency(index));
            numberView.setText(seekBar.formatProgress(progress));
            // The SeekBar and the label are both enabled or disabled by the equalizer-enabled
            // flag; the value text is left as it is.
            seekBar.setEnabled(EqualizerDataHelper.getInstance().isEqualizerEnabled());
            nameView.setEnabled(EqualizerDataHelper.getInstance().isEqualizerEnabled());
        }
    }
}
