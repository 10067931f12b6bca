package jaltevio;

/**
 * Implemented by adapters that reorder their items while a row is dragged; DragSwipeCallback
 * passes each move on with the adapter positions.
 */
public interface ItemMoveListener {
    /**
     * from and to are adapter positions of the dragged row before and after this step.
     */
    void onItemMove(int from, int to);
}
