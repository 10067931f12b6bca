// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.data.AppWallObserver;

/** The app wall (one class for all its import names). Nothing to show: the wall is never opened, no gift is found. */
public class AppWallManager {
    private static final AppWallManager INSTANCE = new AppWallManager();

    private final GiftSelector selector = new GiftSelector();
    private final Settings settings = new Settings();
    private final ClickTracker clickTracker = new ClickTracker();
    private final AppWallObserver observer = new AppWallObserver();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    /** Opens the app wall: with no gifts there is nothing to open. */
    public void show(Activity activity) {
        show(activity, null);
    }

    /** Opens the app wall, then runs onClose: with no gifts nothing opens and onClose runs at once. */
    public void show(Activity activity, Runnable onClose) {
        if (onClose != null) {
            onClose.run();
        }
    }

    public void open(Context context) {
    }

    public GiftSelector getGiftProvider() {
        return selector;
    }

    public GiftSelector getGiftPool() {
        return selector;
    }

    public GiftSelector getGiftSource() {
        return selector;
    }

    public Settings getConfiguration() {
        return settings;
    }

    public Settings getSettings() {
        return settings;
    }

    public ClickTracker getClickTracker() {
        return clickTracker;
    }

    public void launchGift(GiftEntity gift) {
    }

    public void openGift(GiftEntity gift) {
    }

    public void clickGift(GiftEntity gift) {
    }

    public AppWallObserver getObserver() {
        return observer;
    }

    public boolean isLoading() {
        return false;
    }

    public void addGiftListener(AppWallObserver.GiftDataListener listener) {
    }

    public void removeGiftListener(AppWallObserver.GiftDataListener listener) {
    }

    public void addAppWallListener(AppWallObserver.AppWallListener listener) {
    }

    public void removeAppWallListener(AppWallObserver.AppWallListener listener) {
    }

    /** Count listeners (the badge views): the count never changes. */
    public void addObserver(AppWallObserver.GiftDataListener listener) {
    }

    public void removeObserver(AppWallObserver.GiftDataListener listener) {
    }

    public int getCount() {
        return 0;
    }

    /** Picks a gift for a request: there is none. */
    public static class GiftSelector {
        public GiftEntity selectGift(GiftRequest request) {
            return null;
        }

        public GiftEntity findGift(GiftRequest request) {
            return null;
        }

        public GiftEntity getGift(GiftRequest request) {
            return null;
        }
    }

    public static class Settings {
        public boolean isGiftEnabled() {
            return false;
        }

        public boolean isEnabled() {
            return false;
        }
    }

    public static class ClickTracker {
        public void markClicked(GiftEntity gift, boolean clicked) {
        }
    }
}
