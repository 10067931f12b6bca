package equalizer.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.service.EqualizerService;

import app.util.AppContext;

/**
 * Registers the play-state components (EqualizerApplication.registerComponents) while a screen of
 * the app is shown, so its play buttons and lighting follow the player; when the last screen stops
 * and no service needs them, they are unregistered again.
 */
public class ComponentRegistrar implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityStarted(Activity activity) {
        // Called on every screen start, not only the first, so components unregistered while the
        // app was in the background come back when a screen returns.
        EqualizerApplication.registerComponents();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Unregisters only when no screen is active and neither the equalizer service nor the edge
        // service is running.
        if (AppContext.getInstance().getActiveCount() == 0 && !EqualizerService.isServiceRunning()
                && !EqualizerEdgeService.isRunning()) {
            EqualizerApplication.unregisterComponents();
        }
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
