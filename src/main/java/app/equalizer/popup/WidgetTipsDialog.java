/*
 * Shows a dialog that walks through four tips for adding a widget. A ViewPager pages through
 * pictures, with a caption, arrow buttons and a row of indicator dots. onCreateView builds the tip
 * list, hands it to TipsAdapter, creates one dot per tip, and then calls onPageSelected(0) so the
 * caption, dots and arrows match the first page. After that, paging by swipe or by arrow goes
 * through onPageSelected, the only place that updates the caption, dot selection and arrow states.
 * The root is a SquareFrameLayout whose ratio is set again on every configuration change.
 */
package app.equalizer.popup;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.theme.ThemeManager;
import app.ui.BaseDialogFragment;

import com.prisario.music.view.square.SquareFrameLayout;
import com.zenlelor.library.view.square.MeasurerFactory;

import dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.util.ColorUtil;
import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ScreenUtil;

public class WidgetTipsDialog extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private SquareFrameLayout widgetSquare;
    private TextView tipsText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewPager viewPager;
    /**
     * Shared by the arrow bounds checks and onPageSelected; the adapter keeps its own copy.
     */
    private List<TipItem> tips;
    private LinearLayout indicatorLayout;

    private void updateSquare(Configuration configuration) {
        if (widgetSquare != null) {
            // One ratio is used in landscape and another in portrait. onConfigurationChanged calls
            // this again so the shape follows rotation.
            MeasurerFactory.SizeMeasurer squareSpec = MeasurerFactory.create(0, ScreenUtil.isLandscape(configuration) ? 0.5625f : 1.56f);
            widgetSquare.setSquare(squareSpec);
        }
    }

    @Override
    public void onClick(View v) {
        // Each arrow moves one page, and moves past either end are dropped. For example, left on
        // page 0 gives -1 and right on the last of four pages gives 4, and both return early.
        int position = -1;
        if (v.getId() == R.id.dialog_widget_left) {
            position = viewPager.getCurrentItem() - 1;
            if (position < 0) {
                return;
            }
        } else if (v.getId() == R.id.dialog_widget_right) {
            position = viewPager.getCurrentItem() + 1;
            if (position >= tips.size()) {
                return;
            }
        } else {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSquare(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        ThemeManager.getInstance().applyTheme(view);
        // The cast requires the root of the layout to be a SquareFrameLayout.
        widgetSquare = (SquareFrameLayout) view;
        updateSquare(activity.getResources().getConfiguration());
        float radius = DensityUtil.dp2px(activity, 10.0F);
        widgetSquare.setBackground(DrawableFactory.createRoundRectRipple(Color.WHITE, Color.WHITE, radius));
        tipsText = view.findViewById(R.id.tips);
        leftArrow = view.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);
        rightArrow = view.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);
        viewPager = view.findViewById(R.id.dialog_widget_pager);
        viewPager.addOnPageChangeListener(this);
        TipsAdapter adapter = new TipsAdapter();
        viewPager.setAdapter(adapter);
        // The list is filled after setAdapter. setItems below copies it into the adapter and
        // notifies the pager.
        tips = new ArrayList<>();
        tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        adapter.setItems(tips);
        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        int indicatorSize = DensityUtil.dp2px(activity, 6.0F);
        int indicatorMargin = DensityUtil.dp2px(activity, 10.0F);
        // Dots and arrows use black in the dark theme and white otherwise, with the inactive shade
        // at alpha 0x66.
        int indicatorColor = ThemeManager.getInstance().isDarkTheme() ? 0xFF000000 : 0xFFFFFFFF;
        int inactiveIndicatorColor = ColorUtils.setAlphaComponent(indicatorColor, 0x66);
        LinearLayout.LayoutParams layoutParams;
        // Dots are added in tip order, so in onPageSelected a dot's index equals the page
        // position.
        for (int i = 0; i < tips.size(); ++i) {
            AppCompatImageView imageView = new AppCompatImageView(activity);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(imageView, ColorUtil.createSelectedStateList(inactiveIndicatorColor, indicatorColor));
            layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Only the gaps between dots get a margin, so the row has no leading space.
            if (i > 0) {
                layoutParams.leftMargin = indicatorMargin;
            }
            indicatorLayout.addView(imageView, layoutParams);
        }
        // Arrows are tinted by enabled state, so disabling one on the first or last page in
        // onPageSelected shows it dimmed.
        ImageViewCompat.setImageTintList(leftArrow, ColorUtil.createEnabledStateList(indicatorColor, inactiveIndicatorColor));
        ImageViewCompat.setImageTintList(rightArrow, ColorUtil.createEnabledStateList(indicatorColor, inactiveIndicatorColor));
        // The first page is set up by calling onPageSelected here, which needs the tips, dots and
        // arrows to exist already.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int index = 0; index < indicatorLayout.getChildCount(); ++index) {
            View indicator = indicatorLayout.getChildAt(index);
            indicator.setSelected(index == position);
        }
        // The pager and the arrow checks only produce positions from 0 to size - 1, so this lookup
        // stays in range.
        TipItem tip = tips.get(position);
        tipsText.setText(tip.titleRes);
        leftArrow.setEnabled(position > 0);
        rightArrow.setEnabled(position < tips.size() - 1);
    }

    /**
     * titleRes is the caption shown under the pager, and imageRes is the picture on the page.
     */
    private class TipItem {
        private int titleRes;
        private int imageRes;

        public TipItem(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }

    /**
     * The page view itself is the key returned by instantiateItem. isViewFromObject therefore
     * compares by identity, and destroyItem removes that same view.
     */
    private class TipsAdapter extends PagerAdapter {
        private final List<TipItem> items = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem item = this.items.get(position);
            // The cast below assumes the root of the item layout is an ImageView.
            View view = getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView) view).setImageResource(item.imageRes);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        /**
         * Copies the given list rather than keeping it, then notifies the pager so it rebuilds its
         * pages.
         */
        public void setItems(List<TipItem> newItems) {
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }
    }
}
