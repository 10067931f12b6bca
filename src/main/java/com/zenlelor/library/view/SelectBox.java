/*
 * Image view that flips its selected state on each click and reports selection changes to one
 * listener, telling clicks apart from calls to setSelected.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * <b>Description</b>: 自带click选中事件的imageview，提供selected属性选中效果
 */

public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so another setOnClickListener would replace the
        // toggle.
        setOnClickListener(this);
    }

    public OnSelectChangedListener getOnSelectChangedListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // Calling super skips the overridden setSelected, so a click notifies once, with
        // changedByClick true.
        super.setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectChanged(SelectBox.this, true, isSelected());
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Notifies even when the state does not change.
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(SelectBox.this, false, isSelected());
        }
    }

    public interface OnSelectChangedListener {

        void onSelectChanged(SelectBox box, boolean changedByClick, boolean selected);
    }
}
