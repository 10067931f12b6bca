/*
 * Implemented by a view holder that wants to know when its drag starts and ends.
 */
package jaltevio;

public interface DragStateListener{
    void onDragStarted();
    void onDragFinished();
}
