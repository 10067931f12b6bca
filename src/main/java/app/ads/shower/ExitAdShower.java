/*
 * Runs the exit flow of an activity. onResult chooses between a rate dialog, an app-wall dialog
 * and the exit ad. These lead to finishRunnable directly, after the shown ad closes, or through
 * the dialog callbacks they are given. showAd attaches a listener that shows a progress dialog
 * when the ad opens. Then, timeoutMs after the ad closes, it dismisses progress dialogs and
 * finishes.
 */
package app.ads.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ads.AdStateListener;
import ads.BaseAd;

import com.prisario.adv.request.RequestBuilder;

import app.dialog.AppWallDialog;
import app.dialog.ProgressDialogHelper;
import app.dialog.RateDialog2;
import app.ads.config.AdConfig;

import app.ads.AdSettings;

import app.util.DebugConfig;
import app.util.NetworkUtil;
import app.util.ToastUtils;


public class ExitAdShower extends AbstractAdShower {
    private Runnable onFinish;
    private boolean finishOnExit = false;
    private Activity activity;
    private boolean nativeEnabled = true;
    private boolean showExitDialog = true;
    /**
     * Delay in ms between the ad closing and the finish step. At 0 or below, no progress dialog is
     * shown when the ad opens.
     */
    private int timeoutMs = 2000;
    private boolean darkTheme = false;
    private boolean showSpinner = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean showGift = true;
    private boolean fullScreen = true;

    public ExitAdShower(Activity activity) {
        this.activity = activity;
    }

    /**
     * Common end step of the exit flow: it runs onFinish first, then marks a pending show in
     * AdConfig.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (onFinish != null) {
                onFinish.run();
            }
            AdConfig.markPendingShow();
        }
    };

    private void showAd(BaseAd exitAdv) {
        if (exitAdv != null) {
            exitAdv.addListener(new AdStateListener() {
                private void finishAfterAd() {
                    ProgressDialogHelper.dismissAll();
                    finishRunnable.run();
                }
                @Override
                public void onAdUsed() {

                }
                @Override
                public void onLoadFinished(boolean success) {

                }

                @Override
                public void onAdClosed() {
                    // With the default 2000, the progress dialog stays up for two seconds after
                    // the ad closes, and only then are dialogs dismissed and onFinish run.
                    handler.postDelayed(() -> finishAfterAd(), timeoutMs);
                }

                @Override
                public void onAdOpened() {
                    if (timeoutMs > 0) {
                        ProgressDialogHelper.showProgress(activity, showSpinner);
                    }
                }
            });
            exitAdv.show(activity);
        } else {
            // With no ad, the exit finishes straight away.
            finishRunnable.run();
        }
    }

    /**
     * The rated flag is ignored; the ad is shown only when the dialog was cancelled, and after a
     * rating the exit finishes at once.
     */
    private void showIfAllowed(BaseAd ad, boolean rated, boolean cancelled) {
        if (cancelled) {
            showAd(ad);
        } else {
            finishRunnable.run();
        }
    }

    @Override
    public boolean isAllowed(String placement) {
        // Exit ads are requested only when finishOnExit is set, no banner is visible and flag 2
        // allows it.
        return finishOnExit && !AdConfig.isBannerVisible() && AdConfig.getFlag(2, true);
    }

    @Override
    public void onResult(BaseAd ad, boolean isShowAd) {
        // Uses the exit native id when RequestBuilder counts at least one for it, else the general
        // native placement; for example, a count of 0 picks ADMOB_NATIVE.
        String placement = RequestBuilder.getAdIdCount("ADMOB_NATIVE_EXIT") <= 0 ? "ADMOB_NATIVE" : "ADMOB_NATIVE_EXIT" ;
        // Debug tips give the first matching reason in order: exit dialog off, native flag 4 off,
        // no native id for the chosen placement, or none of these.
        if (DebugConfig.showTips && !finishOnExit) {
            if (!showExitDialog) {
                ToastUtils.showShort(activity, "当前未使用退出插页广告并且不显示退出弹窗!");
            } else if (!AdConfig.getFlag(4, true)) {
                ToastUtils.showShort(activity, "当前未使用退出插页广告并且原生广告也被禁用!");
            } else if (RequestBuilder.getAdIdCount(placement) == 0) {
                ToastUtils.showShort(activity, "当前未使用退出插页广告并且没有原生广告id!");
            } else {
                ToastUtils.showShort(activity, "当前未使用退出插页广告");
            }
        }
        if (AdConfig.isBannerVisible()) {
            finishRunnable.run();
        } else {
            boolean con4 = NetworkUtil.isConnected(activity);
            if (DebugConfig.isLogEnabled()) {
                Log.i("ExitShower", "con1:" + nativeEnabled + " con2:" + AdConfig.isAutoShow() + " con3:" + AdSettings.isAdRateEnabled() + " con4:" + con4);
            }
            // The rate dialog needs the native option, auto-show, ad rating enabled and a
            // connection. Its callback result then goes through showIfAllowed, which shows the ad
            // only if the dialog was cancelled.
            if (nativeEnabled && AdConfig.isAutoShow() && AdSettings.isAdRateEnabled() && con4) {
                RateDialog2.show2(activity , (rated, cancelled) -> showIfAllowed(ad, rated, cancelled)
                        , darkTheme, fullScreen, showGift, finishOnExit);
            } else if (ad == null && showExitDialog && con4) {
                // Reached only with no ad, the exit dialog enabled and a connection;
                // finishRunnable is handed to the dialog as its end step.
                AppWallDialog.showAppWall(activity, placement, darkTheme, fullScreen, true, finishRunnable);
            } else {
                // Any other case goes straight to showAd, which finishes at once when the ad is
                // null.
                showAd(ad);
            }
        }

    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public boolean isFinishOnExit() {
        return finishOnExit;
    }

    public boolean isShowSpinner() {
        return showSpinner;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public ExitAdShower setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        return this;
    }

    public ExitAdShower setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    public ExitAdShower setFinishOnExit(boolean finishOnExit) {
        this.finishOnExit = finishOnExit;
        return this;
    }
}
