/*
 * A LinearLayout that keeps items selected by id: items are views tagged "SelectItem" or TextView
 * leaves found after inflation, and each ItemIdHolder item whose id matches is marked selected.
 * Selection changes on a click or through setSelectId. No callback is made in either case, because
 * setOnSingleSelectListener stores nothing and SelectListener declares no methods.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jalnetor.ItemIdHolder;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleIdGroup2 extends LinearLayout implements View.OnClickListener {
    public interface SelectListener {

    }

    /**
     * -1 means none is selected.
     */
    private int selectedId = -1;
    private final List<View> items = new ArrayList<>();

    public EqualizerSingleIdGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tagged view is added whole, even if it is a ViewGroup; untagged groups are searched
     * recursively for TextViews.
     */
    private void collectItems(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if ("SelectItem".equals(child.getTag())) {
                child.setOnClickListener(this);
                items.add(child);
            } else if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child);
            } else if (child instanceof TextView) {
                child.setOnClickListener(this);
                items.add(child);
            }
        }
    }

    /**
     * -1 for a view outside items or one that does not implement ItemIdHolder.
     */
    private int idOfItem(View view) {
        int id = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == view) {
                if (view instanceof ItemIdHolder) {
                    id = ((ItemIdHolder) view).getItemId();
                }
                break;
            }
        }
        return id;
    }

    @Override
    public void onClick(View v) {
        // Clicks on an already selected item are ignored; a clicked item with no id yields -1,
        // which deselects every ItemIdHolder item unless one has id -1.
        if (!v.isSelected()) {
            int id = idOfItem(v);
            for (int i = 0; i < items.size(); i++) {
                View item = items.get(i);
                if (item instanceof ItemIdHolder) {
                    item.setSelected(id == ((ItemIdHolder) item).getItemId());
                }
            }
            selectedId = id;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rebuilt from scratch so that items holds each view once.
        items.clear();
        collectItems(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            view.setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(SelectListener listener) {
    }

    /**
     * Skips the work when the id is unchanged; otherwise it matches items by id the same way a
     * click does.
     */
    public void setSelectId(int id) {
        if (selectedId != id) {
            selectedId = id;
            for (int i = 0; i < items.size(); i++) {
                View item = items.get(i);
                if (item instanceof ItemIdHolder) {
                    item.setSelected(id == ((ItemIdHolder) item).getItemId());
                }
            }
        }
    }
}
