/*
 * Lets the user pick a preset edge color. Four tab labels choose a color group, and a grid of
 * EdgeColorView swatches shows that group's color sets from EdgeColorManager. Choosing a tab
 * refills the swatches and marks the one whose type matches the saved preset, but only when
 * presets are in use. Tapping a swatch turns presets on, saves its type in AppSettings and asks
 * EdgeColorManager to reload settings. refreshSelection brings the tabs back in line with the
 * saved settings, and selectedIndex and selectedView remember the last tab.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.SelectionSet;

import app.jalnetor.EdgeColorManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util2.AppSettings;

/**
 * 边框颜色组
 */
public class EdgeColorGroup extends LinearLayout implements View.OnClickListener, EdgeColorView.EdgeColorClickListener {
    private TextView presetText1;
    private TextView presetText2;
    private TextView presetText3;
    private TextView presetText4;
    private View selectedView;
    private ConstraintLayout groupLayout;
    private int selectedIndex = 0;

    public EdgeColorGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeColorGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_edge_preset_color, this);
        findViewById(R.id.color_group1).setOnClickListener(this);
        findViewById(R.id.color_group2).setOnClickListener(this);
        findViewById(R.id.color_group3).setOnClickListener(this);
        findViewById(R.id.color_group4).setOnClickListener(this);
        presetText1 = findViewById(R.id.color_group1_text);
        presetText2 = findViewById(R.id.color_group2_text);
        presetText3 = findViewById(R.id.color_group3_text);
        presetText4 = findViewById(R.id.color_group4_text);
        groupLayout = findViewById(R.id.group_layout);
        // Every child of the group layout is cast to EdgeColorView, so the layout must hold
        // swatches only.
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            ((EdgeColorView) groupLayout.getChildAt(i)).setOnEdgeColorViewClickListener(this);
        }
        refreshSelection(false);
    }

    /**
     * 边框颜色点击监听
     */

    @Override
    public void onColorClick(View view, SelectionSet colorSet) {
        // Color sets with no ids are ignored, and the selection and settings stay as they were.
        if (colorSet == null || colorSet.getIds() == null || colorSet.getIds().length == 0) {
            return;
        }
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            View childAt = groupLayout.getChildAt(i);
            childAt.setSelected(false);
        }
        // Only the swatch changes here; the chosen tab and selectedIndex stay as they are.
        view.setSelected(true);
        AppSettings.getInstance().setUsePresetEdge(true);
        AppSettings.getInstance().setPresetEdgePosition(colorSet.getType());
        EdgeColorManager.getInstance().refreshSettings();
    }

    /**
     * 刷新颜色组的选中状态
     */

    public void refreshSelection(boolean showPopup) {
        boolean customEnabled = AppSettings.getInstance().isUsePresetEdge();
        // With presets off and showPopup set, the tab the user last opened is applied again. On
        // the first call selectedView is still null, so selectGroup returns without doing
        // anything.
        if (!customEnabled && showPopup) {
            selectGroup(selectedIndex, selectedView);
        } else {
            int selectedIndex = 0;
            TextView textView = presetText1;
            if (customEnabled) {
                // The tab follows the category of the saved preset: category 2 picks the third
                // label, and any value other than 0, 1 or 2 falls to the fourth. With presets off
                // and showPopup false, the first group is used.
                selectedIndex = EdgeColorManager.getInstance().getCategoryIndex(AppSettings.getInstance().getPresetEdgePosition());
                if (selectedIndex == 0) textView = presetText1;
                else if (selectedIndex == 1) textView = presetText2;
                else if (selectedIndex == 2) textView = presetText3;
                else textView = presetText4;
            }
            selectGroup(selectedIndex, textView);
        }
    }

    /**
     * 选中一个组
     */

    public void selectGroup(int index, View view) {
        // A null tab leaves every selection and the stored index unchanged.
        if (view == null) {
            return;
        }
        presetText1.setSelected(false);
        presetText2.setSelected(false);
        presetText3.setSelected(false);
        presetText4.setSelected(false);
        view.setSelected(true);
        selectedView = view;
        selectedIndex = index;
        SelectionSet[] colorSets = EdgeColorManager.getInstance().getColorSets(index);
        boolean customEnabled = AppSettings.getInstance().isUsePresetEdge();
        int selectedColor = AppSettings.getInstance().getPresetEdgePosition();
        // colorSets is read by child position, so the group must have at least as many sets as the
        // grid has swatches.
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            EdgeColorView edgeColorView = (EdgeColorView) groupLayout.getChildAt(i);
            edgeColorView.setEdgeColor(colorSets[i]);
            edgeColorView.setSelected(customEnabled && selectedColor == colorSets[i].getType());
        }
    }

    @Override
    public void onClick(View v) {
        int groupId;
        View view;
        // Maps each of the four group containers to its index and label; clicks from any other
        // view are ignored.
        switch (v.getId()) {
            case R.id.color_group1:
                groupId = 0;
                view = presetText1;
                break;
            case R.id.color_group2:
                groupId = 1;
                view = presetText2;
                break;
            case R.id.color_group3:
                groupId = 2;
                view = presetText3;
                break;
            case R.id.color_group4:
                groupId = 3;
                view = presetText4;
                break;
            default:
                return;
        }
        selectGroup(groupId, view);
    }
}
