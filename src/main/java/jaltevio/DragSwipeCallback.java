/*
 * Decides per item whether and in which directions it may be dragged, then reports moves.
 * getMovementFlags returns no movement for positions the DragPositionFilter rejects; otherwise it
 * uses the configured drag flags, or defaults based on the layout manager. onMove allows drops
 * only between holders of the same view type, and onMoved then tells the adapter about the move.
 * Holders that implement DragStateListener get onDragStarted when selected and onDragFinished in
 * clearView.
 */
package jaltevio;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Drag-only touch callback; swiping is turned off, and moves are passed to an ItemMoveListener when
 * the adapter is one.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Defaults to true, so a long press starts a drag unless it is turned off.
     */
    private boolean longPressDragEnabled = true;
    /**
     * Zero means unset and picks the layout-based defaults in getMovementFlags.
     */
    private int dragFlags;
    /**
     * Optional; when null, every position may be dragged.
     */
    private final DragPositionFilter headerAdapter;

    public DragSwipeCallback(DragPositionFilter adapter) {
        this.headerAdapter = adapter;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts; with swiping off, that state is a drag.
        if(actionState!= ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener){
            DragStateListener listener = (DragStateListener)viewHolder;
            listener.onDragStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
    /**
     * Takes ItemTouchHelper direction bits; passing 0 brings back the defaults.
     */
    public void setDragFlags(int dragFlags){
        this.dragFlags = dragFlags;
    }
    public void setLongPressDragEnabled(boolean enabled){
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 makes the item immovable. The adapter position can be -1 while the holder is
        // being laid out, and it is passed to the filter unchanged.
        if(headerAdapter!=null && !headerAdapter.isDraggable(viewHolder.getAdapterPosition())){
            return 0;
        }
        int flags = this.dragFlags;

        if(flags==0){
            RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
            // Grids get all four directions, so items can move across columns; any other layout
            // manager gets only up and down.
            if(layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager){
                flags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            }else{
                flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }

        // Swiping is always off, matching isItemViewSwipeEnabled.
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(flags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refuses drops onto a holder of another view type, such as a header, so items never swap
        // across types.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener gets the move before onMoved notifies the adapter, so it can reorder its
        // data first.
        if(recyclerView.getAdapter() instanceof ItemMoveListener){
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even when the adapter is not a listener, so the drag carries on.
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Paired with onDragStarted, so a holder can undo any drag styling it applied.
        if(viewHolder instanceof DragStateListener){
            DragStateListener listener = (DragStateListener)viewHolder;
            listener.onDragFinished();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        if(recyclerView.getAdapter()!=null){
            // Lets the adapter animate the item moving from the old position to the new one.
            recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
    }
    /**
     * Lets the caller mark positions, such as a header, that must not be dragged.
     */
    public interface DragPositionFilter{
        boolean isDraggable(int adapterPosition);
    }
}
