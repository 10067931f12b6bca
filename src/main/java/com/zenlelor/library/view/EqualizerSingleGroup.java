/*
 * Turns the TextViews found anywhere inside this layout into a single-choice group: they are
 * collected in layout order after inflation, and a click selects the clicked one and deselects the
 * rest. A SelectListener can veto a selection before any item changes, and is told about it
 * afterwards. Whenever the width changes, each item's width and top and bottom margins are
 * recomputed from that width, in a runnable posted through ViewUtils.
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

import app.util.DensityUtil;
import app.util.ScreenUtil;
import app.util.ViewUtils;

import equalizer.helper.NightModeManager;

public class EqualizerSingleGroup extends ConstraintLayout implements View.OnClickListener {
    private SelectListener listener;
    /**
     * -1 means nothing is selected; otherwise an index into items.
     */
    private int selectedIndex = -1;
    private final List<View> items = new ArrayList<>();
    /**
     * Width last used for item sizing, so a change in height alone does not redo the sizing.
     */
    private int lastWidth;

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matches by identity and returns -1 for a view that was not collected.
     */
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

    private void layoutItem(View itemView, int width, int i) {
        Context context = itemView.getContext();
        // The ratio is 4.4 or 4.6 when night mode is active (4.4 only on a large screen whose
        // height is under 760), and 4.8 otherwise.
        float layoutRatio;
        if (NightModeManager.getInstance().isNightModeActive(context)) {
            if (ScreenUtil.isLargeScreen(context) && ScreenUtil.getScreenHeight(context) < 760) {
                layoutRatio = 4.4F;
            } else {
                layoutRatio = 4.6F;
            }
        } else {
            layoutRatio = 4.8F;
        }
        // Item width is the ratio times a quarter of the group width, divided by 6 and capped at
        // 116 dp; e.g. width 1080 with ratio 4.8 gives 270 * 4.8 / 6 = 216 px, and the margin
        // becomes the smaller of 270 / 6 = 45 and 8 dp.
        float random4Width = width / 4F;
        float itemWidth = layoutRatio * random4Width / 6F;
        float maxLayoutWidth = DensityUtil.dpToPx(context, 116);
        itemWidth = Math.min(itemWidth, maxLayoutWidth);
        int maxMarginTop = DensityUtil.dpToPx(context, 8);
        int margin = (int) Math.min(random4Width / 6F, (float) maxMarginTop);
        float smallestWidthDp = DensityUtil.pxToDp(context, ScreenUtil.getScreenWidth(context));
        LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
        // The existing ConstraintLayout params are copied and then edited, so the item keeps its
        // constraints.
        MarginLayoutParams lp = new LayoutParams(layoutParams);
        lp.width = (int) itemWidth;
        // Every fourth item starts a row and gets vertical spacing
        if (i % 4 == 0) {
            // On screens at most 320 dp wide the margin is used once, otherwise it is doubled;
            // only the item at index 4 also gets a bottom margin.
            if (smallestWidthDp <= 320) {
                lp.topMargin = margin;
                if (i / 4 == 1) {
                    lp.bottomMargin = margin;
                }
            } else {
                lp.topMargin = margin * 2;
                if (i / 4 == 1) {
                    lp.bottomMargin = margin * 2;
                }
            }
        }
        itemView.setLayoutParams(lp);
    }

    /**
     * Depth-first walk: nested ViewGroups are searched rather than added, so only TextView leaves
     * become items, in child order.
     */
    private void collectItems(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child);
            } else if (child instanceof TextView) {
                child.setOnClickListener(this);
                items.add(child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the item that is already selected does nothing; otherwise the listener can
        // return true from interceptSelect to cancel the change before any item state is touched.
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
                listener.onItemSelected(this, index);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        items.clear();
        collectItems(this);
    }

    @Override
    protected void onSizeChanged(final int width, int h, int oldw, int oldh) {
        super.onSizeChanged(width, h, oldw, oldh);
        if (lastWidth != width) {
            lastWidth = width;
            // The posted runnable uses the captured width and passes each item's index, which
            // decides its row spacing.
            ViewUtils.post(this, new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < items.size(); i++) {
                        View itemView = items.get(i);
                        layoutItem(itemView, width, i);
                    }
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state is pushed down to every collected item as well as this container.
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            view.setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Changes selection without calling the listener; an unchanged index is ignored, and an index
     * outside the list leaves every item deselected.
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

    public interface SelectListener {
        boolean interceptSelect(EqualizerSingleGroup group, int index);

        void onItemSelected(EqualizerSingleGroup group, int index);
    }
}
