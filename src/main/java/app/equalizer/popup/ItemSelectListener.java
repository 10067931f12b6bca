package app.equalizer.popup;

import android.view.View;

/**
 * Told when an item of an ItemSelector is tapped; returning true accepts the selection.
 */
public interface ItemSelectListener {
    /**
     * position is the index among the views setupViews found. Returning false leaves the selection
     * unchanged.
     */
    boolean onItemSelected(View view, int position);
}
