package app.equalizer.popup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice among a few item views found by id: a tap selects the item (when the listener
 * accepts it) and the binder shows the selected state of every item.
 */
public class ItemSelector implements View.OnClickListener {
    private final ItemBinder binder;
    private final List<View> itemViews = new ArrayList<>();
    private ItemSelectListener listener;
    /**
     * -1 means nothing is selected. Any index outside the list also shows every item as
     * unselected.
     */
    private int selectedIndex = -1;

    public ItemSelector(ItemBinder binder) {
        this.binder = binder;
    }

    /** Looks up the items by id under the parent, in the order given. */
    public void setupViews(View parent, int... ids) {
        itemViews.clear();
        for (int id : ids) {
            View view = parent.findViewById(id);
            // Ids not found under parent are skipped. Positions then count only the found views,
            // so they can differ from the order of the ids.
            if (view != null) {
                view.setOnClickListener(this);
                itemViews.add(view);
            }
        }
        // The current selectedIndex is kept across setupViews and redrawn against the new views.
        updateViews();
    }

    public List<View> getItemViews() {
        return itemViews;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // No range check is made, and the listener is not told.
        selectedIndex = index;
        updateViews();
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    private void updateViews() {
        for (int i = 0; i < itemViews.size(); i++) {
            binder.bind(itemViews.get(i), i == selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int index = itemViews.indexOf(v);
        // A click from a view that is no longer in the list is ignored.
        if (index < 0) {
            return;
        }
        // Without a listener, every tap is accepted.
        if (listener == null || listener.onItemSelected(v, index)) {
            setSelectedIndex(index);
        }
    }
}
