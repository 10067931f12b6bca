/*
 * Makes a single-choice group keyed by item id instead of position: items are collected after
 * inflation, and each one that implements ItemIdHolder supplies the id used for matching. A click
 * looks up the clicked view's id, lets the listener veto it, and then marks as selected every
 * ItemIdHolder item whose id equals it. Items that do not implement ItemIdHolder are never changed
 * by clicks or by setSelectId.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.jalnetor.ItemIdHolder;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleIdGroup extends ConstraintLayout implements View.OnClickListener {
    private SelectListener listener;
    /**
     * -1 means no selection; it is also what idOfItem returns for a view with no id.
     */
    private int selectedId = -1;
    private final List<View> items = new ArrayList<>();

    public EqualizerSingleIdGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
     * Returns -1 if the view was not collected or does not implement ItemIdHolder.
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
        if (!v.isSelected()) {
            int id = idOfItem(v);
            if (listener != null && listener.interceptSelect(this, id)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                View item = items.get(i);
                // If several items share the clicked id, all of them become selected.
                if (item instanceof ItemIdHolder) {
                    item.setSelected(id == ((ItemIdHolder) item).getItemId());
                }
            }
            selectedId = id;
            if (listener != null) {
                listener.onItemSelected(v, id);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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
        this.listener = listener;
    }

    /**
     * Silent update: the listener is not called, and an id that matches no item clears every
     * ItemIdHolder item.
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

    /**
     * Returns early when the stored id is already 0; otherwise it marks only the item at position
     * 0 as selected, whatever its id, and records that item's id, or -1 if the list is empty.
     */
    public void selectFirst() {
        if (selectedId == 0) {
            return;
        }
        int id = 0;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == id);
        }
        selectedId = items.isEmpty() ? -1 : idOfItem(items.get(id));
    }

    public interface SelectListener {
        boolean interceptSelect(EqualizerSingleIdGroup group, int id);

        void onItemSelected(View view, int id);
    }
}
