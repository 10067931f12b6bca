/*
 * A tuning row that pairs an icon, name and HorizontalSeekBar2 with a numeric readout and an
 * optional checkbox. Seek bar progress is turned into a 0–1 fraction, mapped linearly onto the
 * min–max range from XML for the readout, and reported as that fraction to one
 * SeekPercentListener. The checkbox is a clickable container whose selected state swaps its label
 * between link and unlink strings and notifies the same listener. The view listens to its own seek
 * bar and checkbox container, so the listener must be set before those events reach callers.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlelor.library.view.HorizontalSeekBar2;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DrawableLoader;


import app.util.ViewUtils;

public class ShapeTuneItemView extends ConstraintLayout implements HorizontalSeekBar2.OnSeekBarChangeListener, View.OnClickListener {
    private final ImageView icon;
    private final HorizontalSeekBar2 seekBar;
    private final TextView sizeText;
    private final LinearLayout checkboxParent;
    private final ImageView checkbox;
    private final TextView checkboxText;
    /**
     * Single listener for fraction changes, tracking start and stop, and checkbox toggles; null
     * means events are dropped.
     */
    private SeekPercentListener seekPercentListener;
    private int maxValue;
    /**
     * Both bounds stay 0 when no attributes are passed, so the readout then always shows 0.
     */
    private int minValue;

    public ShapeTuneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_lighting_full_item, this);
        icon = findViewById(R.id.full_item_icon);
        final TextView nameText = findViewById(R.id.full_item_name);
        seekBar = findViewById(R.id.full_item_seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        sizeText = findViewById(R.id.full_item_size);
        checkboxParent = findViewById(R.id.full_item_checkbox_parent);
        this.checkboxParent.setOnClickListener(this);
        checkbox = findViewById(R.id.full_item_checkbox);
        checkboxText = findViewById(R.id.full_item_checkbox_text);

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.shapeTuneItem);
            final int iconRes = typedArray.getResourceId(R.styleable.shapeTuneItem_edgeItemIcon, -1);
            final String labelText = typedArray.getString(R.styleable.shapeTuneItem_edgeItemText);
            final int minValue = typedArray.getInt(R.styleable.shapeTuneItem_edgeItemMin, 0);
            // Defaults of 0 and 10 apply when the XML gives no bounds.
            final int maxValue = typedArray.getInt(R.styleable.shapeTuneItem_edgeItemMax, 10);
            final boolean showCheckbox = typedArray.getBoolean(R.styleable.shapeTuneItem_edgeItemCheckbox, false);
            typedArray.recycle();
            if (iconRes != -1) {
                icon.setImageDrawable(DrawableLoader.getDrawable(context, iconRes));
            }
            nameText.setText(labelText);
            // INVISIBLE rather than GONE keeps the checkbox's space in the layout when it is
            // hidden.
            this.checkboxParent.setVisibility(showCheckbox ? VISIBLE : INVISIBLE);
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }

    private void setCheckedState(boolean checked) {
        // The selected state doubles as the checked flag; onClick reads it back to toggle.
        this.checkbox.setSelected(checked);

        this.checkboxText.setText(checked ? R.string.edge_radius_unlink : R.string.edge_radius_link);

        // The listener is called for programmatic changes from setCheckBox as well as for clicks.
        if (this.seekPercentListener != null) {
            this.seekPercentListener.onCheckStateChanged(this.checkbox, checked);
        }
    }

    /**
     * Rounds the linear blend of a and b, e.g. lerp(2, 12, 0.45f) gives 2 + 10 * 0.45 = 6.5, which
     * rounds to 7.
     */
    public static int lerp(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    @Override
    public void onStartTrackingTouch(HorizontalSeekBar2 seekBar) {
        if (seekPercentListener != null) {
            // false marks the start of a drag; onStopTrackingTouch sends true for release.
            seekPercentListener.onSeekTracking(this, false);
        }
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBar2 seekBar) {
        if (seekPercentListener != null) {
            seekPercentListener.onSeekTracking(this, true);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar2 seekBar, int progress, boolean fromUser) {
        // With min 0, max 10 and progress 30 of a bar maximum of 100, percent is 0.3 and the
        // readout shows 3.
        final float percent = ((float) progress) / seekBar.getMax();
        sizeText.setText(String.valueOf(lerp(minValue, maxValue, percent)));
        // The readout always updates, but the listener only hears changes flagged as coming from
        // the user.
        if (fromUser && seekPercentListener != null) {
            seekPercentListener.onSeekPercentChanged(this, percent);
        }
    }

    public int getSeekBarMaxProgress() {
        return seekBar.getMax();
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox container is registered with this listener, yet the check keeps other
        // sources out.
        if (v == checkboxParent) {
            setCheckedState(!checkbox.isSelected());
        }
    }

    public void setCheckBox(boolean checked) {
        setCheckedState(checked);
    }

    public void setIconBackground(Drawable drawable) {
        ViewUtils.setBackground(icon, drawable);
    }

    public void setOnSeekPercentChangedListener(SeekPercentListener seekPercentListener) {
        this.seekPercentListener = seekPercentListener;
    }

    public void setProgress(float progress) {
        // The fraction is scaled by the bar maximum and truncated, e.g. 0.337 with maximum 100
        // gives progress 33.
        seekBar.setProgress((int) (progress * seekBar.getMax()));
    }

    public void setProgressAnimation(float progress) {
        // Same scaling and truncation as setProgress, but through the seek bar's animated setter.
        seekBar.setProgressAnimation((int) (progress * seekBar.getMax()));
    }

    public interface SeekPercentListener {
        void onSeekPercentChanged(View view, float percent);

        void onSeekTracking(View view, boolean released);

        void onCheckStateChanged(ImageView checkbox, boolean checked);
    }
}
