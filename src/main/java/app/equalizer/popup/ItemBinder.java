package app.equalizer.popup;

import android.view.View;

/**
 * Shows an item of an ItemSelector as selected or not.
 */
public interface ItemBinder {
    /**
     * Called for every item on each redraw; at most one item has selected set to true.
     */
    void bind(View view, boolean selected);
}
