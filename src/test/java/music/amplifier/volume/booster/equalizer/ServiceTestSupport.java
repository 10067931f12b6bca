package music.amplifier.volume.booster.equalizer;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.BackgroundExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the service, widget, now-playing and stop-other-equalizer tests. */
final class ServiceTestSupport {
    private ServiceTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the app's background thread and the main looper (its delayed tasks) finish. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            BackgroundExecutor.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    /** The most recent service start with the given action, draining the queue of started services. */
    static Intent lastStartedService(String action) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            if (action.equals(next.getAction())) {
                found = next;
            }
        }
        return found;
    }
}
