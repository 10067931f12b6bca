/*
 * A vertical, centred item view that inflates layout_lighting_screen_item into itself and keeps a
 * gradient stroke frame, an icon and a name. The constructor sets the icon and text from XML
 * attributes and stores an integer label; callers restyle the item through the icon background and
 * text color setters.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlelor.library.view.GradientStrokeLayout;

import app.util.DrawableLoader;

import music.amplifier.volume.booster.equalizer.R;

import app.util.ViewUtils;

public class ShapeSelectItemView extends LinearLayout {
    private final GradientStrokeLayout strokeLayout;
    private final ImageView icon;
    private final TextView nameText;
    /**
     * Integer tag read from edgeItemLabel; stays 0 when the attribute or all attributes are
     * absent.
     */
    private int label;

    public ShapeSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        View.inflate(context, R.layout.layout_lighting_screen_item, this);
        strokeLayout = findViewById(R.id.gradientStrokeLayout);
        icon = findViewById(R.id.screen_item_icon);
        nameText = findViewById(R.id.screen_item_name);

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.shapeSelectItem);
            // -1 marks a missing icon attribute, leaving the layout's own icon in place.
            final int iconRes = typedArray.getResourceId(R.styleable.shapeSelectItem_edgeItemIcon, -1);
            this.label = typedArray.getInt(R.styleable.shapeSelectItem_edgeItemLabel, 0);
            final String labelText = typedArray.getString(R.styleable.shapeSelectItem_edgeItemText);
            typedArray.recycle();
            if (iconRes != -1) {
                icon.setImageDrawable(DrawableLoader.getDrawable(context, iconRes));
            }
            // A missing text attribute gives null, which TextView shows as empty.
            nameText.setText(labelText);
        }
    }

    public int getLabel() {
        return label;
    }

    public void setIconBackground(Drawable drawable) {
        // Unlike RunModeItemView, the drawable goes on the icon itself rather than on a
        // surrounding frame.
        ViewUtils.setBackground(icon, drawable);
    }

    public void setTextColor(ColorStateList colorList) {
        nameText.setTextColor(colorList);
    }
}
