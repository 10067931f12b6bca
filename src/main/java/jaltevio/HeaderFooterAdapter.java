/*
 * Puts an optional header view at position 0 ahead of the data items that subclasses supply.
 * Adapter positions are shifted by one whenever a header is set, and subclasses always work in
 * data positions. View type 0 is the header and 1 a data item. In grid and staggered grid layouts,
 * the header is made to span every column.
 */
package jaltevio;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<HeaderFooterAdapter.HeaderHolder> {
    private View headerView;
    public int getDataPosition(HeaderHolder holder){
        // Uses the layout position, not the adapter position, so the result reflects what is on
        // screen.
        int position = holder.getLayoutPosition();
        if(headerView != null){
            position = position - 1;
        }
        return position;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is needed because the item count and every data position shift by one.
        notifyDataSetChanged();
    }

    protected abstract int getDataCount();
    public abstract void bindDataItem(HeaderHolder holder,int position);


    @Override
    public void onBindViewHolder(HeaderHolder holder, int i) {
        // The header view is supplied ready-made and needs no binding.
        if(getItemViewType(i)==0)return;
        // With a header set, adapter position 3 is data position 2; with none, the two are equal.
        int dataPosition = headerView != null ? i - 1 : i;
        bindDataItem(holder,dataPosition);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty data set with a header still has one item.
        return headerView==null?getDataCount():getDataCount()+1;
    }
    // view type 0 is the header, 1 a data item
    @Override
    public int getItemViewType(int position) {
        if (headerView == null) return 1;
        if (position == 0) return 0;
        return 1;
    }
    public abstract HeaderHolder createDataViewHolder(ViewGroup parent,int viewType);

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Checks the header too, so a data holder is built even if viewType is 0 while no header
        // is set.
        if(headerView!=null && viewType==0){
            return new HeaderHolder(headerView);
        }
        // Subclasses always receive view type 1 here, as getItemViewType returns no other type for
        // data.
        return createDataViewHolder(parent,viewType);
    }

    @Override
    public void onViewAttachedToWindow(HeaderHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // In a staggered grid only the header spans every column.
            p.setFullSpan(holder.getItemViewType() == 0);
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int p) {
                    // The lookup is installed only when the adapter is attached, so a grid layout
                    // manager set later does not get it.
                    return getItemViewType(p) == 0 ? grid.getSpanCount() : 1;
                }
            });
        }
    }
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

}
