/*
 * Decides from activity lifecycle events when to show an app-open ad as the user returns to the
 * app. Create, pause, start and stop record the time, and a start that does not directly follow a
 * create measures how long the app was away. If neither an app-open ad nor the gift dialog is
 * showing and the away time reaches AdConfig's timeout, or the timeout is -1, a ready app-open ad
 * is shown or a load is requested; when none was shown and the timeout was reached, the app wall
 * may open instead. Destroy dismisses dialogs tied to the activity.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import app.dialog.ProgressDialogHelper;
import app.dialog.RateDialog2;
import app.prinolia.ui.GiftDisplayDialog;
import app.ads.config.AdConfig;
import app.ads.shower.LimitAdShower;
import ads.AdController;
import com.prisario.appwall.AppWallManager;

public class AppOpenLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private long lastActivityTime;
    // Activity创建后，下一次onStart不做处理
    private boolean pendingFirstStart;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        lastActivityTime = SystemClock.elapsedRealtime();
        // The start that follows creation is skipped, so a newly created activity never triggers
        // the return logic.
        pendingFirstStart = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ProgressDialogHelper.dismissForActivity(activity);
        RateDialog2.dismissFor(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastActivityTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdConfig.cancelHide();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        long now = SystemClock.elapsedRealtime();
        if (pendingFirstStart) {
            pendingFirstStart = false;
        } else {
            // Pause and stop also update lastActivityTime, so this is the time since the last of
            // those events; e.g. stopped at 10,000 ms and started at 45,000 ms gives 35,000 ms.
            long elapsed = now - lastActivityTime;

            if (!AdConfig.isAppOpenAdShowing() && !GiftDisplayDialog.isDialogShowing()) {
                // A timeout of -1 means show on every return; timeout is then also true, because
                // any elapsed value of 0 or more is >= -1, so the app wall branch is reachable
                // too.
                boolean noTimeout = AdConfig.getTimeoutMs() == -1;
                boolean timeout = elapsed >= AdConfig.getTimeoutMs();

                boolean isAppOpenShowed = false;
                if (noTimeout || timeout) {
                    if (AdConfig.getListener().canShow(activity)) {
                        if (AdController.getInstance().isAdReady("ADMOB_APP_OPEN")) {
                            LimitAdShower.setShowCount(0);
                            AdController.getInstance().showAd(activity, null);
                            isAppOpenShowed = true;
                        } else {
                            // With nothing ready, this return shows no app-open ad; the load only
                            // prepares one for a later return.
                            AdController.getInstance().loadAd("ADMOB_APP_OPEN");
                        }
                    }
                }
                // 如果Admob开屏广告没有展示，我们尝试打开应用墙
                if (!isAppOpenShowed && timeout) {
                    if (AdConfig.getCallback().canShow(activity)) {
                        AppWallManager.getInstance().show(activity, null);
                    }
                }
            }

            // Independent of the ad branch: any return after more than 60,000 ms away asks the ad
            // cache to reload expired entries.
            if (elapsed > 60000) { //距上次onStop超过1分钟
                AdController.getInstance().getAdCache().reloadExpired();
            }
        }
        // The next start measures from this one if no pause or stop comes in between.
        lastActivityTime = now;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        lastActivityTime = SystemClock.elapsedRealtime();
    }
}
