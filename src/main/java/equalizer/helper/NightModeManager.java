/*
 * Works out whether the UI is in night mode. Where DeviceUtils reports support, it reads the
 * uiMode night bits. Elsewhere it falls back to TextColorHelper's check of the notification text
 * color. The result is also cached in a field, which updateNightMode and updateNightModeFromUiMode
 * refresh.
 */
package equalizer.helper;

import android.content.Context;
import android.content.res.Configuration;

import app.util.DeviceUtils;

public class NightModeManager {
    private static NightModeManager instance;
    private boolean nightMode;

    private NightModeManager() {
    }

    public static NightModeManager getInstance() {
        if (instance == null) {
            synchronized (NightModeManager.class) {
                if (instance == null) {
                    instance = new NightModeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Computes the answer fresh each time and does not touch the cached field.
     */
    public boolean isNightModeActive(Context context) {
        if (DeviceUtils.isNightModeSupported()) {
            return getNightModeFromUiMode(context.getResources().getConfiguration().uiMode) == Configuration.UI_MODE_NIGHT_YES;
        }
        return TextColorHelper.shouldUseLightText(context);
    }

    public int getNightModeFromUiMode(int uiMode) {
        // Any uiMode with the night-yes bits set maps to UI_MODE_NIGHT_YES. Everything else,
        // including undefined, maps to UI_MODE_NIGHT_NO.
        if ((uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        return Configuration.UI_MODE_NIGHT_NO;
    }

    public void updateNightMode(Context context) {
        if (DeviceUtils.isNightModeSupported()) {
            this.nightMode = getNightModeFromUiMode(context.getResources().getConfiguration().uiMode) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            this.nightMode = TextColorHelper.shouldUseLightText(context);
        }
    }

    public boolean isCachedNightMode() {
        return this.nightMode;
    }

    /**
     * Reports whether the cached value flipped. Where night mode is not supported, the cache is
     * left unchanged and false is returned.
     */
    public boolean updateNightModeFromUiMode(int uiMode) {
        boolean changed = false;
        if (DeviceUtils.isNightModeSupported()) {
            boolean isNight = getNightModeFromUiMode(uiMode) == Configuration.UI_MODE_NIGHT_YES;
            if (this.nightMode != isNight) {
                changed = true;
            }
            this.nightMode = isNight;
        }
        return changed;
    }
}
