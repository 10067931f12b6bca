/*
 * Makes the items inside this layout a single-choice group, without any width-based sizing: items
 * are collected once inflation finishes, and a click selects one and clears the rest. Any view
 * tagged "SelectItem", even a ViewGroup, counts as an item alongside TextView leaves. The listener
 * can veto a click and, after a selection, receives the clicked view rather than the group.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleGroup2 extends ConstraintLayout implements View.OnClickListener {
    private SelectListener listener;
    /**
     * -1 until something is selected.
     */
    private int selectedIndex = -1;
    private final List<View> items = new ArrayList<>();

    public EqualizerSingleGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Views tagged "SelectItem" are items themselves; elsewhere TextViews are collected
    private void collectItems(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Checked before the ViewGroup case, so a tagged container is taken whole and its
            // children are not scanned.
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

    private int indexOfItem(View view) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == view) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        // A click on the selected item is ignored; interceptSelect returning true stops the change
        // and leaves every item unchanged.
        if (!v.isSelected()) {
            int index = indexOfItem(v);
            if (listener != null && listener.interceptSelect(this, index)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                View item = items.get(i);
                item.setSelected(i == index);
            }
            selectedIndex = index;
            if (listener != null) {
                // Passes the clicked view, not the group, unlike interceptSelect.
                listener.onItemSelected(v, index);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rebuilt from scratch so that each view appears in items once.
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
     * Changes selection silently, without calling the listener.
     */
    public void setSelectIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            for (int i = 0; i < items.size(); i++) {
                View item = items.get(i);
                item.setSelected(index == i);
            }
        }
    }

    /**
     * Selects position 0 without calling the listener and returns early if it is already selected;
     * with an empty list only selectedIndex changes.
     */
    public void selectFirst() {
        if (selectedIndex == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == index);
        }
        selectedIndex = index;
    }

    public interface SelectListener {
        boolean interceptSelect(EqualizerSingleGroup2 group, int index);

        void onItemSelected(View view, int index);
    }
}
