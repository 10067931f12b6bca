package com.zenlelor.library.activity.base;

import android.app.Application;

import app.util.AppContext;

/**
 * Installed from Application.attachBaseContext, before onCreate: the application is handed to
 * AppContext at once, so preferences and the locale switch can be read from the first moment.
 */
public class AppBootstrap {

    private AppBootstrap() {
    }

    /**
     * Must run before any code asks AppContext for the application; this only stores the
     * reference.
     */
    public static void install(Application application) {
        AppContext.getInstance().setApplication(application);
    }
}
