/*
 * A vertical, horizontally centred item view that inflates layout_run_mode_item into itself and
 * holds its background frame, icon, name text and selection marker. The constructor fills these
 * from XML attributes; afterwards callers can swap the background, id and text color, and
 * setSelected keeps the marker in step with the view's selected state.
 */
package com.zenlelor.library.activity.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DrawableLoader;

import music.amplifier.volume.booster.equalizer.R;

import app.jalnetor.ItemIdHolder;


import app.util.ViewUtils;

public class RunModeItemView extends LinearLayout implements ItemIdHolder {
    private final FrameLayout background;
    private final ImageView icon;
    private final TextView nameText;
    private final ImageView selectedIcon;
    /**
     * Exposed through ItemIdHolder; stays 0 when the attribute is missing or no attributes are
     * passed.
     */
    private int itemId;

    public RunModeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        View.inflate(context, R.layout.layout_run_mode_item, this);
        background = findViewById(R.id.screen_item_bg);
        icon = findViewById(R.id.screen_item_icon);
        nameText = findViewById(R.id.screen_item_name);
        selectedIcon = findViewById(R.id.item_selected);

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.runModeItem);
            // This local int shadows the background field, so the drawable below is applied
            // through this.background; -1 marks an absent resource.
            final int background = typedArray.getResourceId(R.styleable.runModeItem_edgeItemBackground, -1);
            final int iconRes = typedArray.getResourceId(R.styleable.runModeItem_edgeItemIcon, -1);
            this.itemId = typedArray.getInt(R.styleable.runModeItem_edgeItemId, 0);
            final String labelText = typedArray.getString(R.styleable.runModeItem_edgeItemText);
            // Every value is read into a local first, because the TypedArray must not be used
            // after recycle.
            typedArray.recycle();

            if (iconRes != -1) {
                icon.setImageDrawable(DrawableLoader.getDrawable(context, iconRes));
            }
            if (background != -1) {
                this.background.setBackground(DrawableLoader.getDrawable(context, background));
            }

            // A missing text attribute yields null, which TextView shows as empty text.
            nameText.setText(labelText);
        }
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Returns the same value as getItemId.
     */
    public int getLabel() {
        return itemId;
    }

    public void setIconBackground(Drawable drawable) {
        background.setBackground(drawable);
    }

    public void setItemId(int id) {
        this.itemId = id;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after the framework state is updated and passes the inverse of selected to
        // ViewUtils.setHidden for the marker.
        ViewUtils.setHidden(selectedIcon, !selected);
    }

    public void setTextColor(int color) {
        nameText.setTextColor(color);
    }
}
