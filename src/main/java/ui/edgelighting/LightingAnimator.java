package ui.edgelighting;

import android.view.View;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

/**
 * Runs the screen's edge lighting preview while the border page is started: start() brings the
 * preview up to the saved settings and sets it moving, stop() halts it.
 */
public class LightingAnimator {
    private final BaseActivity activity;
    private final View header;
    private boolean running;

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            EdgeLightingView view = activity.getEdgeLightingView();
            // Checked again, since stop() may come between the post and the run.
            if (running && view != null) {
                view.startAnimation();
            }
        }
    };

    public LightingAnimator(BaseActivity activity, View header) {
        this.activity = activity;
        this.header = header;
    }

    public void start() {
        running = true;
        EdgeLightingView view = activity.getEdgeLightingView();
        if (view != null) {
            view.refresh();
        }
        // After layout, so the preview has its size when it starts.
        header.removeCallbacks(startTask);
        header.post(startTask);
    }

    public void stop() {
        running = false;
        // Drops a start that has not run yet, so the preview does not move after the page stops.
        header.removeCallbacks(startTask);
        EdgeLightingView view = activity.getEdgeLightingView();
        if (view != null) {
            view.stopAnimation();
        }
    }
}
