/*
 * Builds the custom-color header for the edge-lighting screen: a five-column grid whose first cell
 * adds a color and whose other cells show the stored colors. The adapter maps adapter position p
 * to list index p - 1. The outer editable flag gates dragging, scrolling and clicks, and sets the
 * enabled state of the buttons. setEditable changes that flag and rebinds the cells with a payload
 * rather than in full. A drag reorders the list in place, renumbers each entity's count, and hands
 * a snapshot to a background task that stores the order and passes it to EdgeColorManager.
 */
package ui.edgelighting;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.CustomGridLayoutManager;

import app.jalnetor.EdgeColorManager;
import app.util.BackgroundExecutor;
import app.jalnetor.data.EdgeDbManager;
import app.equalizer.popup.ColorPickerDialog;
import app.fragment.LightingStyleFragment;
import app.theme.ThemeManager;
import app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import jaltevio.ItemMoveListener;
import jaltevio.DragStateListener;
import jaltevio.DragSwipeCallback;
import jaltevio.SpacingItemDecoration;

import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ListUtils;

import app.util2.ClickThrottle;
import app.util2.PresetNames;

public class CustomColorHeader {

    private final ActivityEdgeLighting activity;
    private final View headerView;
    private final CustomGridLayoutManager layoutManager;
    private final RecyclerView colorList;
    private final ColorAdapter colorAdapter;
    /**
     * Starts false, so until setEditable(true) is called nothing can be dragged or clicked and the
     * buttons are bound disabled.
     */
    private boolean editable;

    public CustomColorHeader(ActivityEdgeLighting activity) {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Passing a throwaway FrameLayout as root with attachToRoot false lets the inflater build
        // layout params for the header without adding it to any parent.
        headerView = inflater.inflate(R.layout.layout_lighting_custom_color_header, new FrameLayout(activity), false);

        int space = DensityUtil.dpToPx(activity, 4.0F);
        colorList = headerView.findViewById(R.id.rv_custom_color);
        layoutManager = new CustomGridLayoutManager(activity, 5, RecyclerView.VERTICAL, false);
        colorList.setLayoutManager(layoutManager);
        colorList.addItemDecoration(new SpacingItemDecoration(space));
        // Keeps the grid's cells from taking focus.
        colorList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        colorList.setHasFixedSize(true);
        colorAdapter = new ColorAdapter(inflater);
        colorList.setAdapter(colorAdapter);
        ItemTouchHelper touchHelper = createTouchHelper();
        touchHelper.attachToRecyclerView(colorList);

    }

    private ItemTouchHelper createTouchHelper() {
        DragSwipeCallback.DragPositionFilter dragPositionFilter = new DragSwipeCallback.DragPositionFilter() {
            @Override
            public boolean isDraggable(int position) {
                // Position 0 is the add cell, so it is never draggable; with three colors the item
                // count is 4 and positions 1 to 3 pass, but only while editable is true.
                return editable && position > 0 && position < colorAdapter.getItemCount();
            }
        };
        DragSwipeCallback callback = new DragSwipeCallback(dragPositionFilter);
        // All four directions are needed in a grid, since a cell can move beside another as well
        // as above or below it.
        callback.setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        return new ItemTouchHelper(callback);
    }

    public View getView() {
        return headerView;
    }

    public void setColors(List<EdgeEntity> colors) {
        if (colorAdapter != null) {
            colorAdapter.setColors(colors);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (layoutManager != null) {
            layoutManager.setCanScroll(editable);
        }
        if (colorAdapter != null) {
            // Rebinds every cell with a payload, so color cells only recompute delete visibility
            // and the add cell only reapplies the theme; the full bind is not rerun.
            colorAdapter.refresh();
        }
    }

    public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

        private final int typeAdd = 0;
        private final int typeColor = 1;
        private final LayoutInflater inflater;
        /**
         * Kept by reference from setColors, so the in-place swaps in onItemMove reorder the
         * caller's list too; null until setColors is called.
         */
        private List<EdgeEntity> colors;

        public ColorAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public List<EdgeEntity> getColors() {
            return colors;
        }

        public void setColors(List<EdgeEntity> colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        public void refresh() {
            // The "check" payload sends every cell down the partial-bind path in the
            // three-argument onBindViewHolder; any non-empty payload list does the same.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // One extra slot for the add cell; a null list still yields 1, so the add cell always
            // shows.
            return colors != null ? 1 + colors.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? typeAdd : typeColor;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == typeColor) {
                final ColorViewHolder colorHolder = (ColorViewHolder) holder;
                // Subtracts one to skip the add cell, so adapter position 3 binds colors.get(2).
                colorHolder.bind(colors.get(position - 1), position - 1);
            } else if (holder.getItemViewType() == typeAdd) {
                final AddColorViewHolder addHolder = (AddColorViewHolder) holder;
                addHolder.bind();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                // With no payloads the base class falls through to the two-argument
                // onBindViewHolder, giving a full bind.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (holder.getItemViewType() == typeColor) {
                    ((ColorViewHolder) holder).updateDeleteVisibility(position - 1);
                } else if (holder.getItemViewType() == typeAdd) {
                    ThemeManager.getInstance().applyTheme(holder.itemView);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == typeAdd) {
                View addView = inflater.inflate(R.layout.item_lighting_add_custom_color, parent, false);
                return new AddColorViewHolder(addView);
            }
            View colorView = inflater.inflate(R.layout.item_lighting_custom_color, parent, false);
            return new ColorViewHolder(colorView);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Nothing is reordered when ListUtils reports the list empty or it holds two or fewer
            // colors.
            if (ListUtils.isEmpty(colors) || colors.size() <= 2) return;
            // Adapter position 0 is the add button, so list indices are shifted by one
            Collections.swap(colors, fromPosition - 1, toPosition - 1);
            // The copy holds the same entity objects, so setCount also renumbers the adapter's
            // entities to 1..n in the new order; the copy fixes the order the background task
            // sees.
            final List<EdgeEntity> copy = new ArrayList<>(colors);
            for (int i = 0; i < copy.size(); i++) {
                copy.get(i).setCount(i + 1);
            }
            // Storing the order and updating EdgeColorManager run through BackgroundExecutor
            // instead of inside the drag callback.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    EdgeDbManager.getInstance().updateSortOrder(copy);
                    EdgeColorManager.getInstance().setEdges(copy);
                }
            });
        }
    }

    // 自定义颜色
    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener {
        private View colorView;
        private ImageView deleteButton;
        private EdgeEntity edge;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.display_custom_color);
            deleteButton = itemView.findViewById(R.id.btn_delete_custom_color);
            colorView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onDragStarted() {
            // Dims the cell while it is dragged; onDragFinished restores it.
            itemView.setAlpha(0.6F);
        }

        @Override
        public void onDragFinished() {
            itemView.setAlpha(1f);
            // After a drop, list indices have shifted, so the payload refresh recomputes which
            // cells show the delete button.
            colorAdapter.refresh();
        }

        public void bind(EdgeEntity edge, int position) {
            ThemeManager.getInstance().applyTheme(itemView);
            this.edge = edge;
            // The enabled state is read from editable only in this full bind.
            deleteButton.setEnabled(editable);
            // getRadius supplies both arguments of the drawable that fills the swatch.
            Drawable colorDrawable = DrawableFactory.createOvalRippleDrawable(edge.getRadius(), edge.getRadius());
            colorView.setBackground(colorDrawable);
            // position here is the list index: the first two colors (indices 0 and 1) never show
            // the delete button, and index 2 onward do.
            deleteButton.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        }

        public void updateDeleteVisibility(int position) {
            deleteButton.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Both actions require edit mode, and ClickThrottle drops rapid repeat taps.
            if (editable && !ClickThrottle.isRapidClick()) {
                if (v == colorView) {
                    // Opens the picker on this cell's entity with argument 1, while the add cell
                    // passes 0.
                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(edge, 1);
                    dialog.show(activity.getSupportFragmentManager(), null);
                } else if (v == deleteButton) {
                    // Deletion is delegated to the current fragment's dialog; when that fragment
                    // is not a LightingStyleFragment the tap does nothing.
                    BaseFragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof LightingStyleFragment) {
                        ((LightingStyleFragment) fragment).showDeleteDialog(edge);
                    }
                }
            }
        }
    }

    // 创建颜色
    public class AddColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView addButton;

        public AddColorViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add_custom_color);
            // The listener is on the whole cell, not only on addButton.
            itemView.setOnClickListener(this);
        }

        public void bind() {
            ThemeManager.getInstance().applyTheme(itemView);
            addButton.setEnabled(editable);
        }

        @Override
        public void onClick(View v) {
            if (editable) {
                // The fresh entity gets a preset radius value and a name from PresetNames based on
                // the current colors, then goes to the picker with argument 0; this class does not
                // add it to the list itself.
                EdgeEntity entity = new EdgeEntity();
                entity.setRadius(0xFFFF0000);
                entity.setName(PresetNames.nextEdgeName(colorAdapter.getColors()));
                ColorPickerDialog dialog = ColorPickerDialog.newInstance(entity, 0);
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        }

    }

}
