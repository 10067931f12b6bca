/*
 * Forwards each controller call to the shared EdgeLightingWindow instance. Its only state is the
 * last seen locale, which is static and so shared by every helper.
 */
package com.zenlelor.library.model.notification;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

import app.jalnetor.EdgeLightingWindow;

/**
 * The services' handle on {@link EdgeLightingWindow}, the overlay that draws the edge lighting
 * over other apps.
 */
public class FloatWindowHelper implements FloatWindowController {
    private static Locale lastLocale;

    public FloatWindowHelper() {
    }

    @Override
    public void resetApplicationIfLanguageChanged(Application application) {
        if (application == null) {
            return;
        }
        Configuration configuration = application.getResources().getConfiguration();
        Locale locale = configuration.locale;
        // The first call only records the locale. The window is rebuilt only when a locale was
        // recorded earlier and differs, as after a switch from English to French.
        if (lastLocale != null && !lastLocale.equals(locale)) {
            EdgeLightingWindow window = EdgeLightingWindow.getInstance();
            window.removeWindowView();
            window.refresh();
        }
        lastLocale = locale;
    }

    @Override
    public void playing(boolean playing) {
        // The play state is passed on as the window's device-supported flag.
        EdgeLightingWindow.getInstance().setDeviceSupported(playing);
    }

    @Override
    public void onConfigurationChanged(boolean landscape) {
        EdgeLightingWindow.getInstance().updateLayout(landscape);
    }
}
