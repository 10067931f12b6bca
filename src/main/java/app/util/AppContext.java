package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application and follows the app's activities through ActivityLifecycleCallbacks:
 * the number of started (visible) activities, the resumed one, and the list of live activities
 * that {@link #exit()} finishes.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    /**
     * Told the number of started activities each time it changes; 0 means no screen of the app is
     * visible.
     */
    public interface ThemeListener {
        void onThemeChanged(int activeCount);
    }

    /**
     * Volatile for the double-checked lock, so no thread can see a partly built instance.
     */
    private static volatile AppContext instance;

    private Application application;
    private boolean callbacksRegistered;
    /**
     * Filled and emptied only by the lifecycle callbacks below.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private int activeCount;
    private boolean initialized;
    private boolean debug;
    private ThemeListener themeListener;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                // Checked again under the lock, so two threads that pass the outer check still
                // create one instance.
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /** Keeps the application and starts following its activities (once). */
    public void setApplication(Application application) {
        // Null is ignored, and the earlier application is kept.
        if (application == null) {
            return;
        }
        this.application = application;
        // Registering once matters: registering twice would list each activity twice and double
        // every start and stop count. A later Application replaces the stored one but is not
        // registered.
        if (!callbacksRegistered) {
            callbacksRegistered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Same as {@link #setApplication(Application)}; called by every activity, only the first call counts. */
    public void init(Application application) {
        setApplication(application);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    /** The activity resumed last, or null when none is resumed. */
    public Context getCurrentContext() {
        return currentActivity;
    }

    /** Registers extra lifecycle callbacks on the application. */
    public void addComponent(Application.ActivityLifecycleCallbacks component) {
        if (application != null && component != null) {
            application.registerActivityLifecycleCallbacks(component);
        }
    }

    public int getActiveCount() {
        return activeCount;
    }

    /** True once the welcome screen has done the one-time app setup. */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setThemeListener(ThemeListener themeListener) {
        this.themeListener = themeListener;
    }

    /** Finishes every live activity of the app. */
    public void exit() {
        // The loop runs over a copy, so the list may change while activities finish. It goes
        // newest first.
        List<Activity> copy = new ArrayList<>(activities);
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            // Activities that are already finishing are not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Ends the app's live screens and forgets the one-time setup, so the next launch goes through
     * the welcome screen again. The application itself is kept.
     */
    public void release() {
        exit();
        // The application and the registered callbacks stay; the list empties as activities are
        // destroyed.
        initialized = false;
    }

    private void notifyActiveCount() {
        if (themeListener != null) {
            themeListener.onThemeChanged(activeCount);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount++;
        notifyActiveCount();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Holds an Activity, so getCurrentContext never returns the application.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the current one, so a late pause of an older
        // screen keeps a newer resumed one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop without a counted start keeps the count at 0 instead of going negative. The
        // listener is still told.
        if (activeCount > 0) {
            activeCount--;
        }
        notifyActiveCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed on destroy, so exit sees only activities that are still alive.
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
