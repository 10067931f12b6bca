package equalizer.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.AppContext;

/**
 * Follows the app's screens while the equalizer service runs: when a screen of the app comes back
 * to the front after the effects were released (another app took the audio-effect control), the
 * effects are set up again.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static AppLifecycleManager instance;
    private boolean started;

    /**
     * Created on first use and then kept for the process.
     */
    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            instance = new AppLifecycleManager();
        }
        return instance;
    }

    /**
     * Registers at most once. Does nothing while AppContext has no application yet, so
     * AppBootstrap.install must have run first.
     */
    public void start() {
        Application app = AppContext.getInstance().getApplication();
        if (!started && app != null) {
            started = true;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Does nothing when not started, and unregisters only what start registered.
     */
    public void stop() {
        Application app = AppContext.getInstance().getApplication();
        if (started && app != null) {
            started = false;
            app.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // AppContext registered its counter at start-up, before this, so it already counts this screen.
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        // A count of 1 means this is the only started screen: the app just came to the front, not
        // a move between its own screens. The effects are set up again only while the service runs
        // and they were released.
        if (AppContext.getInstance().getActiveCount() == 1 && EqualizerDataHelper.isRunning() && !helper.isAudioEffectsActive()) {
            helper.enableAudioEffects();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
