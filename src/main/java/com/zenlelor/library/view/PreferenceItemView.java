package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util2.AppSettings;

import music.amplifier.volume.booster.equalizer.R;

/**
 * One row of the settings screen: a title, an optional summary and an optional switch. A row with
 * a key keeps its switch state in the app preferences under that key and flips it on click; a row
 * without a key only shows the state its screen sets with setSelected.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener {

    /** Key of the "use English" switch (read by the application's locale switch). */
    public static final String KEY_USE_ENGLISH = "preference_use_english";
    /** Key of the "EQ switch controls only the equalizer" switch (read by AppStateChecker). */
    public static final String KEY_EQ_SWITCH_CONTROL = "preference_eq_switch_control";

    /**
     * Called after the new value is stored and the switch updated; only keyed rows call it.
     */
    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean newValue);
    }

    private final String key;
    private final boolean defaultValue;
    private final TextView titleView;
    private final TextView summaryView;
    private final SwitchCompat switchView;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_preference_item, this);
        titleView = findViewById(R.id.pref_item_title);
        summaryView = findViewById(R.id.pref_item_summary);
        switchView = findViewById(R.id.pref_item_switch);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        key = a.getString(R.styleable.PreferenceItemView_prefKey);
        // Used while the key has never been stored.
        defaultValue = a.getBoolean(R.styleable.PreferenceItemView_prefDefaultValue, false);
        titleView.setText(a.getText(R.styleable.PreferenceItemView_prefTitle));
        CharSequence summary = a.getText(R.styleable.PreferenceItemView_prefSummary);
        // By default the switch shows only on keyed rows; prefShowSwitch overrides that either
        // way.
        boolean showSwitch = a.getBoolean(R.styleable.PreferenceItemView_prefShowSwitch, key != null);
        // Every attribute is copied out before recycle, since the array may be reused afterwards.
        a.recycle();

        summaryView.setText(summary);
        // An empty or missing summary hides the line instead of leaving a blank gap.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        setClickable(true);
        // Rows without a key get no click handling or stored state here. Calling
        // setOnClickListener later on a keyed row replaces this handler, and clicks then no longer
        // store the value.
        if (key != null) {
            super.setOnClickListener(this);
            updateState();
        }
    }

    /**
     * Reads a value written by a keyed row.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Uses the same AppSettings store as AppStateChecker, so KEY_EQ_SWITCH_CONTROL written
        // here is the value isAudioEffectEnabled reads.
        return AppSettings.getInstance().getBoolean(key, defaultValue);
    }

    public String getKey() {
        return key;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the stored value of a keyed row.
     */
    public void updateState() {
        if (key != null) {
            setSelected(getBoolean(key, defaultValue));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // switchView is still null if this runs from the superclass constructor, before it is
        // assigned.
        if (switchView != null) {
            switchView.setChecked(selected);
        }
    }

    /**
     * Also makes the summary visible, even when it was hidden at inflation for being empty.
     */
    public void setSummery(int resId) {
        summaryView.setText(resId);
        setSummeryVisible(true);
    }

    public void setSummeryVisible(boolean visible) {
        summaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The new value is stored before the listener runs, so the listener reads it already.
     */
    @Override
    public void onClick(View v) {
        // The new value is the switch as shown, flipped; updateState in the constructor keeps it
        // in step with storage.
        boolean newValue = !isChecked();
        AppSettings.getInstance().putBoolean(key, newValue);
        setSelected(newValue);
        if (listener != null) {
            listener.onPreferenceChanged(this, newValue);
        }
    }
}
