/*
 * Wraps an app-open ad from the Google Mobile Ads SDK in the BaseAd state machine. loadAd2 starts
 * an SDK load whose callback keeps the ad and forwards the result through the shared adListener,
 * so BaseAd's notify methods move the state. showAd attaches a full-screen callback and hands the
 * actual show to ViewUtils.post with the activity's decor view, while an AdConfig flag marks an
 * app-open ad as on screen until it is dismissed or fails to show. getState reports a load pending
 * too long, or a loaded ad kept too long, as failed.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.config.AdConfig;
import app.util.DebugConfig;
import app.util.ViewUtils;

public class AppOpenAdAgent extends BaseAd {

    private AppOpenAd appOpenAd;
    private final AppOpenLoadCallback loadCallback = new AppOpenLoadCallback();
    private long requestTime; // 广告发起加载的时间
    private long loadedTime; // 广告加载成功的时间

    protected AppOpenAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }

    private void showLoadedAd(Activity activity) {
        appOpenAd.show(activity);
    }

    @Override
    public int getState() {
        // Expiry is applied only when the state is read; the stored state is not changed. Example:
        // loaded at 1,000 ms and read at 14,401,001 ms gives 14,400,001 ms, which is over four
        // hours, so STATE_FAILED is returned, and BaseAd.show then refuses the ad.
        int state = super.getState();
        if (state == STATE_LOADING) {
            if (SystemClock.elapsedRealtime() - requestTime > 5 * 60 * 1000) { // 加载时间超过5分钟，视为加载失败
                state = STATE_FAILED;
            }
        } else if (state == STATE_LOADED) {
            if (SystemClock.elapsedRealtime() - loadedTime > 4 * 60 * 60 * 1000) { // 加载成功超过4小时，视为加载失败
                state = STATE_FAILED;
            }
        }
        return state;
    }

    @Override
    public int getAdType() {
        // Type 6 matches the app-open case in BaseAd.createAd.
        return 6;
    }

    @Override
    protected void loadAd2(String admobId) {
        // Restarts the five-minute loading window that getState checks.
        requestTime = SystemClock.elapsedRealtime();
        AppOpenAd.load(getContext(), admobId, AdConfig.buildRequest(), loadCallback);
        if (DebugConfig.enabled) Log.v("AppOpenAdAgent", "loadAdByOrder:" + toString());
    }

    @Override
    protected void releaseAd() {
        if (appOpenAd != null) {
            // Only the reference is dropped, which makes showAd return false from then on.
            appOpenAd = null;
        }
    }

    @Override
    public void setState(int state) {
        // BaseAd.load sets STATE_LOADING before calling loadAd2, so the request time is recorded
        // at every move into loading, including direct calls from outside.
        if (state == STATE_LOADING) {
            requestTime = SystemClock.elapsedRealtime();
        }
        super.setState(state);
    }

    @Override
    protected boolean showAd(Activity activity) {
        // Returning true lets BaseAd.show mark the ad used as soon as the show is scheduled,
        // before the SDK reports it on screen.
        if (appOpenAd != null && activity != null) {
            AdConfig.setAppOpenAdShowing(true);
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback());
            View view = activity.getWindow().getDecorView();
            if (view != null) {
                AdConfig.setAppOpenAdShowing(true);
                ViewUtils.post(view, () -> showLoadedAd(activity));
            }
            return true;
        }
        return false;
    }

    /**
     * Maps SDK full-screen events to BaseAd notifications and keeps the AdConfig showing flag in
     * step; a failed show is reported as a close, so BaseAd still releases the ad.
     */
    private class AppOpenFullScreenCallback extends FullScreenContentCallback {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdConfig.setAppOpenAdShowing(false);
            adListener.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            AdConfig.setAppOpenAdShowing(false);
            adListener.onAdClosed();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdConfig.setAppOpenAdShowing(true);
            adListener.onAdOpened();
        }
    }

    private class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            // Starts the four-hour expiry checked in getState.
            loadedTime = SystemClock.elapsedRealtime();
            AppOpenAdAgent.this.appOpenAd = appOpenAd;
            adListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Going through adListener makes BaseAd log the error and notify listeners with false.
            adListener.onAdFailedToLoad(loadAdError);
        }
    }
}
