package music.amplifier.volume.booster.equalizer;

import android.app.Application;
import android.content.Intent;

import com.zenlelor.library.activity.ActivityEdgeLighting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import app.util.AppContext;
import app.util.BackgroundExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the service, widget, now-playing, stop-other-equalizer and edge lighting tests. */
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

    /** Opens the edge lighting screen as after the welcome screen, with the overlay allowed (not yet settled). */
    static ActivityController<ActivityEdgeLighting> openEdgeLighting() {
        AppContext.getInstance().init(app());
        AppContext.getInstance().setInitialized(true);
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(ActivityEdgeLighting.class).setup();
    }
}
