/*
 * Tells single taps from double taps on a view by counting ACTION_DOWN events and deciding 400 ms
 * after a press. The Handler binds to the looper of the thread that builds the listener, so build
 * it on the thread that delivers touches. The counter is shared with the delayed runnables.
 */
package app.util2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class VisualizerGestureHandler implements View.OnTouchListener {
    private final GestureCallback callback;
    private final Handler handler;
    private int tapCount = 0;

    public VisualizerGestureHandler(GestureCallback callback) {
        this.callback = callback;
        // The no-argument Handler needs a Looper on the constructing thread and throws without
        // one.
        this.handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount++;
            // Every press posts its own runnable. The first one to fire dispatches on the count at
            // that moment, clears the rest and resets the count. Example: two presses 150 ms apart
            // trigger onDoubleTap once, 400 ms after the first press. Three presses within that
            // window trigger neither callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tapCount == 1) {
                        callback.onSingleTap();
                    } else if (tapCount == 2) {
                        callback.onDoubleTap();
                    }
                    handler.removeCallbacksAndMessages(null);
                    tapCount = 0;
                }
            }, 400);
        }
        // Consumes every event, so the view's own touch and click handling never runs.
        return true;
    }

    public interface GestureCallback {
        void onSingleTap();
        void onDoubleTap();
    }
}
