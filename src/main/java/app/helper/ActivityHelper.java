package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ads.AdController;

import app.ads.config.AdConfig;
import app.ads.shower.DefaultAdShower;
import app.ads.shower.ExitAdShower;
import app.ads.shower.LimitAdShower;

import equalizer.helper.EqualizerDataHelper;

/**
 * The screens' one entry to the app's start-up and ad steps (all the ActivityHelper names): start-up
 * initialisation, the interstitial gate before opening a screen, the exit flow, and the ad facade's
 * per-screen hooks.
 */
public class ActivityHelper {

    /**
     * Static methods only; no instances.
     */
    private ActivityHelper() {
    }

    /**
     * From the Application: sets up the ad facade (app-open callbacks). From a screen (the main screen's
     * first start): also starts loading the ads that screen may show (interstitial gate, exit dialog).
     */
    public static void init(Context context) {
        AdController controller = AdController.getInstance();
        // AdController.init stops early for an Application it already registered on, so calls from
        // both the Application and a screen register once.
        controller.init(context);
        // Only an Activity context loads interstitial and native ads. The Application call leaves
        // these groups alone.
        if (context instanceof Activity) {
            controller.loadAd(AdController.GROUP_INTERSTITIAL);
            controller.loadAd(AdController.GROUP_NATIVE);
        }
    }

    /** One-time start-up defaults (from the welcome screen): a new ad session begins. */
    public static void initDefaults(Context context) {
        AdConfig.onResume(context);
    }

    /** One-time start-up of the audio side (from the welcome screen): the stored presets are loaded. */
    public static void initAudio(Context context) {
        EqualizerDataHelper.getInstance().ensureEffectsLoaded();
    }

    /** The launch intent of the welcome screen: a launch from outside is not a return from one of the app's screens. */
    public static void handleIntent(Intent intent) {
        // The intent's contents are not read: every launch clears the flag, so the resume rule can
        // allow the app-open ad again.
        AdController.getInstance().setInnerActivityLaunched(false);
    }

    /**
     * Runs next once the permissions the start needs are granted: the app needs none at start (recording and
     * notifications are asked for where they are used), so it runs at once while the screen is alive.
     */
    public static void runWithPermissions(Activity activity, Runnable next) {
        // When the activity is null or finishing, next is dropped, not deferred.
        if (activity != null && !activity.isFinishing()) {
            next.run();
        }
    }

    /** Interstitial gate before opening a screen: the ad shows only as often as LimitAdShower allows; then next runs. */
    public static void showAdThen(Activity activity, Runnable next) {
        new LimitAdShower(activity, AdController.GROUP_INTERSTITIAL)
                .setCloseCallbackLimited(next)
                .show(AdController.getInstance().getAdCache(), AdController.GROUP_INTERSTITIAL);
    }

    /** Same gate as {@link #showAdThen}. */
    public static void execute(Activity activity, Runnable next) {
        showAdThen(activity, next);
    }

    /** Quit from the drawer: shows the waiting interstitial (if any), then runs next. */
    public static void runAfterAd(Activity activity, Runnable next) {
        // Unlike showAdThen, no LimitAdShower frequency limit applies here.
        new DefaultAdShower(activity)
                .setCloseCallback(next)
                .show(AdController.getInstance().getAdCache(), AdController.GROUP_INTERSTITIAL);
    }

    /** Back on the main screen: the rate dialog, the app-wall dialog or the exit ad, then onExit (which finishes). */
    public static void confirmExit(Activity activity, Runnable onExit) {
        new ExitAdShower(activity)
                .setFinishOnExit(true)
                .setOnFinish(onExit)
                .show(AdController.getInstance().getAdCache(), AdController.GROUP_INTERSTITIAL);
    }

    /** The main screen is back in front: a screen it opened has been returned from. */
    public static void onActivityResume(Activity activity) {
        // The activity is not used; only the shared flag is cleared.
        AdController.getInstance().setInnerActivityLaunched(false);
    }

    public static void setInnerActivityLaunched(boolean launched) {
        AdController.getInstance().setInnerActivityLaunched(launched);
    }
}
