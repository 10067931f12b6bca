/*
 * Shows an ad or gift app-wall view in a full-screen dialog and decides whether one can be shown
 * at all. showAppWall picks a GiftViewProvider from whether the placement's ad is loaded and
 * whether a gift is found, then stores the new dialog in the static instance and shows it, or runs
 * the callback at once when nothing can be shown. While the dialog is open, the provider's view is
 * rebuilt on each configuration change and the surrounding views are recoloured by resource ID.
 * Showing and dismissing raise and lower a shared AdConfig counter.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdController;
import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import com.prisario.appwall.provider.GiftAppWallProvider;
import com.prisario.appwall.provider.GiftOnlyProvider;
import com.prisario.appwall.provider.GiftViewProvider;
import com.prisario.appwall.provider.SimpleAppWallProvider;

import app.ads.config.AdConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftRequest;

import app.dialog2.FullScreenDialog;

import java.util.LinkedList;

import com.lb.library.configuration.ConfigChangeListener;
import app.util.ColorUtils;
import app.util.DebugConfig;
import app.util.DelayedTaskRunner;
import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ScreenUtil;
import app.util.ViewUtils;

/**
 * Full-screen dialog that hosts a view provided by a {@link GiftViewProvider}.
 * The exit button and Back dismiss it and run the {@link Runnable} callback after 50 ms;
 * the cancel button only dismisses it.
 */
public class AppWallDialog extends FullScreenDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        DialogInterface.OnShowListener, ConfigChangeListener {

    /**
     * Dialog most recently opened by showAppWall; cleared by dismissCurrent and by onDismiss.
     */
    private static AppWallDialog instance;

    private final Activity activity;
    /**
     * May be null, which runDismissCallback skips.
     */
    private final Runnable dismissCallback;
    private final GiftViewProvider giftProvider;

    private View titleView;
    private ConfigurationFrameLayout contentLayout;

    /**
     * Fields are assigned before setupLayout() because bindContent reads activity and
     * onConfigurationChanged reads giftProvider.
     */
    public AppWallDialog(Activity activity, boolean darkTheme, boolean fullScreen,
                         Runnable dismissCallback, GiftViewProvider giftProvider) {
        super(activity, darkTheme, fullScreen);
        this.dismissCallback = dismissCallback;
        this.activity = activity;
        this.giftProvider = giftProvider;
        setupLayout();
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Breadth-first walk from root using the list as a queue: each view with a non-zero ID is
     * styled and each nested ViewGroup is queued so its children are reached. A child ViewGroup
     * with an ID is styled once as a child and again when it is dequeued as a container.
     */
    private void applyThemeToViews(ViewGroup root, boolean darkTheme) {
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            ViewGroup container = queue.remove(0);
            if (container.getId() != 0) {
                applyThemeToView(container, container.getId(), darkTheme);
            }
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child.getId() != 0) {
                    applyThemeToView(child, child.getId(), darkTheme);
                }
                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Styles one view by its ID; IDs not listed leave the view unchanged. The message, cancel and
     * exit buttons, titles and descriptions are cast to TextView, so those IDs must name TextViews
     * in the layout.
     */
    private void applyThemeToView(View view, int id, boolean darkTheme) {
        int colorRes;
        if (id == R.id.wallCard || id == R.id.exitCard) {
            view.setBackgroundResource(darkTheme ? R.drawable.card_background_dark : R.drawable.card_background_light);
        } else if (id == R.id.wallPanel) {
            view.setBackgroundColor(darkTheme ? 436207616 : Color.WHITE);
        } else if (id == R.id.exitMessage) {
            ((TextView) view).setTextColor(darkTheme ? Color.WHITE : Color.BLACK);
        } else {
            if (id != R.id.cancelButton && id != R.id.exitButton) {
                if (id == R.id.buttonDivider) {
                    int c = darkTheme ? 654311423 : 436207616;
                    view.setBackgroundColor(c);
                    return;
                }
                if (id == R.id.wallBackground) {
                    view.setBackgroundColor(darkTheme ? -921103 : -1728053248);
                    return;
                }
                if (id != R.id.wallTitle && id != R.id.wallAppName && id != R.id.exitTitle) {
                    if (id != R.id.wallDescription && id != R.id.exitDescription) {
                        if (id == R.id.wallAction || id == R.id.exitAction) {
                            // Action buttons get a rounded ripple background with a 40 dp corner
                            // radius, filled with the theme's accent color.
                            int radius = DensityUtil.dp2px(view.getContext(), 40.0f);
                            int bgColor = darkTheme ? R.color.accentDark : R.color.accentLight;
                            Drawable bg = DrawableFactory.createRoundRectRipple(ColorUtils.getColor2(view.getContext(), bgColor), 654311423, radius);
                            ViewUtils.setBackground(view, bg);
                        }
                        return;
                    }
                    colorRes = darkTheme ? R.color.secondaryTextDark : R.color.secondaryTextLight;
                    ((TextView) view).setTextColor(ColorUtils.getColor2(view.getContext(), colorRes));
                    return;
                }
                colorRes = darkTheme ? R.color.primaryTextDark : R.color.primaryTextLight;
                ((TextView) view).setTextColor(ColorUtils.getColor2(view.getContext(), colorRes));
                return;
            }
            ((TextView) view).setTextColor(darkTheme ? Color.WHITE : Color.BLACK);
            // Cancel and exit buttons get a rectangular ripple whose ripple color depends on the
            // theme.
            Drawable bg = DrawableFactory.createRectRipple(0, darkTheme ? 872415231 : 436207616);
            ViewUtils.setBackground(view, bg);
        }
    }

    /**
     * The finally block clears the static reference even when dismiss() throws.
     */
    public static void dismissCurrent() {
        try {
            AppWallDialog dialog = instance;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.log("RateDialog", e);
        } finally {
            instance = null;
        }
    }

    /**
     * Posts the user callback to DelayedTaskRunner with a 50 ms delay instead of running it inside
     * the click or Back handler.
     */
    private void scheduleDismiss() {
        AppWallDialog self = this;
        DelayedTaskRunner.getInstance().postDelayed(() -> self.runDismissCallback(), 50L);
    }

    private void runDismissCallback() {
        Runnable callback = dismissCallback;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * When auto-show is off or the activity is null or finishing, no dialog appears and onDismiss
     * runs immediately.
     */
    public static void showAppWall(Activity activity, String placement, boolean darkTheme,
                                   boolean fullScreen, boolean giftEnabled, Runnable onDismiss) {
        GiftViewProvider provider;
        if (!AdConfig.isAutoShow() || activity == null || activity.isFinishing()) {
            if (onDismiss != null) {
                onDismiss.run();
                return;
            }
            return;
        }
        boolean adReady = AdController.getInstance().isAdLoaded(placement);
        GiftEntity gift = giftEnabled ? AppWallManager.getInstance().getGiftPool().findGift(new GiftRequest(true)) : null;
        // Ad loaded with a gift gives GiftAppWallProvider, ad loaded without one gives
        // SimpleAppWallProvider, no ad but a gift gives GiftOnlyProvider after the ad is
        // requested, and no ad and no gift gives null.
        if (adReady) {
            provider = gift != null
                    ? new GiftAppWallProvider(activity, placement, gift)
                    : new SimpleAppWallProvider(activity, placement);
        } else {
            AdController.getInstance().loadAd(placement);
            provider = gift != null ? new GiftOnlyProvider(activity, gift) : null;
        }
        if (provider != null) {
            // onDismiss becomes the dialog's dismissCallback, so from here on it runs only after
            // the exit button or Back, not after the cancel button.
            instance = new AppWallDialog(activity, darkTheme, fullScreen, onDismiss, provider);
            instance.show();
            return;
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old content is removed, then the provider is asked for a landscape or portrait view
        // to match the new configuration.
        contentLayout.removeAllViews();
        View appWallView = giftProvider.createView(ScreenUtil.isLandscape(newConfig));
        if (appWallView != null) {
            contentLayout.addView(appWallView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Theming starts at contentLayout's parent, so the cards and buttons around the new
            // content are restyled as well as the provider's view.
            applyThemeToViews((ViewGroup) contentLayout.getParent(), darkTheme);
        }
        // The header is visible only when the provider returned no view.
        ViewUtils.setVisible(titleView, appWallView == null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_wall_dialog;
    }

    @Override
    protected int getStatusBarColor() {
        return darkTheme ? -13158078 : super.getStatusBarColor();
    }

    @Override
    protected void bindContent(View rootView) {
        titleView = rootView.findViewById(R.id.wallHeader);
        contentLayout = (ConfigurationFrameLayout) rootView.findViewById(R.id.wallContent);
        // After registration, later rotations rebuild the content; the direct call creates the
        // initial view from the activity's current configuration.
        contentLayout.setOnConfigurationChangeListener(this);
        onConfigurationChanged(activity.getResources().getConfiguration());
        rootView.findViewById(R.id.cancelButton).setOnClickListener(this);
        rootView.findViewById(R.id.exitButton).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back dismisses and then schedules the callback, the same as the exit button;
        // super.onBackPressed() is not called.
        dismiss();
        scheduleDismiss();
    }

    @Override
    public void onClick(View view) {
        if (R.id.exitButton == view.getId()) {
            dismiss();
            scheduleDismiss();
        } else if (R.id.cancelButton == view.getId()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Balances the increment in onShow. The static reference is cleared only if it still
        // points at this dialog, so a newer dialog stored there stays reachable.
        AdConfig.decrementActive();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig.incrementActive();
    }
}
