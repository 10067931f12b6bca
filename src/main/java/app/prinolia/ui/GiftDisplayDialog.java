/*
 * Shows a GiftView inside a dialog and keeps the latest one in the static currentDialog.
 * displayGift creates and shows the dialog. The show listener records it and raises AdConfig's
 * active count, and the dismiss listener lowers that count, clears the static field and runs the
 * caller's callback. The content is rebuilt from the GiftView for each orientation through the
 * configuration-aware container, and the width is recalculated. The callback runs at most once per
 * dialog; if showing fails, it is run directly instead.
 */
package app.prinolia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.ads.config.AdConfig;
import com.prisario.appwall.data.StatsTracker;
import com.prisario.appwall.display.GiftView;
import com.prisario.appwall.display.GiftViewFactory;
import com.lb.library.configuration.ConfigChangeListener;
import music.amplifier.volume.booster.equalizer.R;
import app.util.DebugConfig;
import app.util.ScreenUtil;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigChangeListener, DialogInterface.OnShowListener {
    /**
     * The dialog most recently displayed; it is cleared on dismiss.
     */
    private static GiftDisplayDialog currentDialog;
    private final ConfigurationFrameLayout container;
    private final GiftView giftView;
    private Runnable dismissCallback;

    /**
     * Builds the content by calling onConfigurationChanged directly, before setContentView. A
     * Dialog already has its window here, so the view is added at once. An impression is recorded
     * each time a dialog is constructed.
     */
    public GiftDisplayDialog(Context context, GiftView giftView2, Runnable runnable) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dismissCallback = runnable;
        giftView = giftView2;
        container = new ConfigurationFrameLayout(context);
        container.setOnConfigurationChangeListener(this);
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(container);
        setOnDismissListener(this);
        setOnShowListener(this);
        StatsTracker.trackView(context, 0, 0);
    }

    /**
     * Runs the callback before dismissing, so onDismiss finds it already cleared and does not run
     * it twice. If dismiss throws, currentDialog stays set.
     */
    public static void dismissCurrent() {
        if (currentDialog != null) {
            currentDialog.runDismissCallback();
            try {
                currentDialog.dismiss();
                currentDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the field after running it makes the callback one-shot.
     */
    private void runDismissCallback() {
        if (dismissCallback != null) {
            dismissCallback.run();
            dismissCallback = null;
        }
    }

    /**
     * Called from show after super.show(). The width comes from ScreenUtil with factor 0.9, the
     * height wraps the content, and the area behind is dimmed by half.
     */
    private void applyWindowLayout(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtil.getWidthPercent(getContext(), 0.9f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0.0f;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.drawable.dialog_background);
    }

    /**
     * Any exception from isShowing is treated as not showing.
     */
    public static boolean isDialogShowing() {
        try {
            return currentDialog != null && currentDialog.isShowing();
        } catch (Exception e) {
            return false;
        }
    }

    public static void showGift(Context context, GiftEntity entity, Runnable runnable) {
        GiftView view = GiftViewFactory.create(context, entity);
        displayGift(context, view, runnable);
    }

    /**
     * A null context does nothing and does not run the callback. On success the counter is raised
     * by one. If construction or show throws, the error is logged and the callback runs
     * immediately, so the caller still gets it.
     */
    public static void displayGift(Context context, GiftView giftView, Runnable runnable) {
        if (context != null) {
            try {
                // Assigned before show, so onShow's null check already finds it set.
                currentDialog = new GiftDisplayDialog(context, giftView, runnable);
                currentDialog.show();
                AdConfig.incrementCounter(1);
            } catch (Exception e) {
                DebugConfig.log("GiftDisplayDialog", e);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Replaces the content with a view built for the new orientation and resizes the width against
     * the new configuration. Nothing happens while there is no window.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (getWindow() != null) {
            container.removeAllViews();
            View createView = giftView.createView(configuration.orientation);
            container.addView(createView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ScreenUtil.getWidthPercent(getContext(), configuration, 0.9f);
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Lowers the active count raised in onShow, clears the static field, and runs the callback
     * unless dismissCurrent already did.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AdConfig.decrementActive();
        if (currentDialog != null) {
            currentDialog = null;
        }
        runDismissCallback();
    }

    /**
     * Claims currentDialog only if it is empty; displayGift has normally set it already.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        AdConfig.incrementActive();
        if (currentDialog == null) {
            currentDialog = this;
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            applyWindowLayout(getWindow());
        }
    }
}
