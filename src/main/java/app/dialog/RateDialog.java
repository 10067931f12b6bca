/*
 * Shows a rate dialog, optionally with a gift entry, styled from an AdShowerBuilder.
 * showRateDialog dismisses any open dialog before building and showing a new one. The constructor
 * binds the layout, inflates the gift when enabled and colours views by ID, and show() then sizes
 * and styles the window. Any click dismisses the dialog before acting: the rate button enables
 * auto-show and runs the builder's onFinish callback, and the gift view opens its gift. Show and
 * dismiss raise and lower the shared AdConfig counter.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.ads.config.AdConfig;
import app.ads.shower.AdShowerBuilder;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.image.ImageLoader;
import app.util.ColorUtils;
import app.util.DebugConfig;
import app.util.DensityUtil;
import app.util.DrawableFactory;
import app.util.ScreenUtil;
import app.util.ViewUtils;
import com.lb.library.configuration.ConfigChangeListener;
import com.prisario.appwall.GiftRequest;

import java.util.LinkedList;

/**
 * Rate dialog that is styled from an {@link AdShowerBuilder} and can optionally show a gift entry.
 *
 * <p>Only one instance is kept open at a time.
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigChangeListener {

    private final Activity activity;
    private final AdShowerBuilder config;

    private static RateDialog instance;

    public RateDialog(Activity activity, AdShowerBuilder config) {
        super(activity, R.style.rateDialog);
        this.activity = activity;
        this.config = config;
        setContentView(R.layout.rate_dialog);
        ConfigurationLinearLayout contentLayout = (ConfigurationLinearLayout) findViewById(R.id.rateContent);
        contentLayout.setOnConfigurationChangeListener(this);
        // A gift is shown only if both the builder and the app-wall configuration enable gifts.
        if (config.isGiftEnabled() && AppWallManager.getInstance().getConfiguration().isGiftEnabled()) {
            showGiftIfAvailable();
        }
        findViewById(R.id.rateButton).setOnClickListener(this);
        findViewById(R.id.laterButton).setOnClickListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
        // Theming runs after the gift is inflated, so gift views inside rateContent are coloured
        // too. The builder's isFinishOnClose flag is what selects the dark styling here.
        applyThemeToViews(contentLayout, config.isFinishOnClose());
    }

    /** Walk the view hierarchy and apply themed colors/backgrounds by ID. */
    private void applyThemeToViews(ViewGroup root, boolean darkTheme) {
        // Breadth-first: each view with a non-zero ID is styled and each nested ViewGroup is
        // queued for its own children.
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
     * textColorRes is passed straight to setTextColor, so it holds a color value rather than a
     * resource ID; IDs not listed return without changes.
     */
    private void applyThemeToView(View view, int id, boolean darkTheme) {
        int textColorRes;
        if (id == R.id.rateHeader) {
            int bg = darkTheme ? 452984831 : Color.LTGRAY;
            GradientDrawable background = new GradientDrawable();
            background.setColor(bg);
            int radius = DensityUtil.dp2px(view.getContext(), 4.0f);
            // GradientDrawable takes eight values, an x/y pair per corner starting at top-left;
            // only indices 2 and 3 are set, so just the top-right corner is rounded by 4 dp.
            float[] corners = new float[8];
            corners[2] = radius;
            corners[3] = radius;
            background.setCornerRadii(corners);
            ViewUtils.setBackground(view, background);
            textColorRes = -1;
        } else if (id == R.id.giftName || id == R.id.rateTitle) {
            textColorRes = ColorUtils.getColor2(view.getContext(), darkTheme ? R.color.primaryTextDark : R.color.primaryTextLight);
        } else if (id == R.id.giftDescription || id == R.id.rateMessage) {
            textColorRes = ColorUtils.getColor2(view.getContext(), darkTheme ? R.color.secondaryTextDark : R.color.secondaryTextLight);
        } else if (id == R.id.giftAction) {
            // The gift action gets an accent-coloured rounded ripple with a 40 dp radius and keeps
            // its text color.
            int radius = DensityUtil.dp2px(view.getContext(), 40.0f);
            ViewUtils.setBackground(view, DrawableFactory.createRoundRectRipple(ColorUtils.getColor2(view.getContext(), darkTheme ? R.color.accentDark : R.color.accentLight), 654311423, radius));
            return;
        } else if (id == R.id.rateButton || id == R.id.laterButton) {
            textColorRes = ColorUtils.getColor2(view.getContext(), darkTheme ? R.color.accentDark : R.color.accentLight);
        } else {
            return;
        }
        ((TextView) view).setTextColor(textColorRes);
    }

    /**
     * The finally block clears the static reference even if dismiss() throws.
     */
    public static void dismissCurrent() {
        try {
            RateDialog dialog = instance;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.log("RateDialog", e);
        } finally {
            instance = null;
        }
    }

    private void bindGift(GiftEntity gift, View giftView) {
        ImageView iconView = (ImageView) giftView.findViewById(R.id.giftIcon);
        TextView nameView = (TextView) giftView.findViewById(R.id.giftName);
        TextView descView = (TextView) giftView.findViewById(R.id.giftDescription);
        // The gift is stored as the view's tag so onClick can tell a gift click from the buttons
        // and open that gift.
        ImageLoader.loadIcon(iconView, gift.getIconPath());
        nameView.setText(gift.getTitle());
        descView.setText(gift.getDescription());
        giftView.setTag(gift);
        giftView.setOnClickListener(this);
    }

    private void styleWindow(Window window) {
        // The result of createShower() is not kept. The window is then made 90% of the screen
        // width, sized to its content and dimmed, and its background ends as the themed dialog
        // drawable.
        config.createShower();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getWidthPercent(getContext(), 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0.0f;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(config.isFinishOnClose() ? R.drawable.dialog_background_dark : R.drawable.dialog_background_light);
    }

    /**
     * Nothing happens for a null or finishing activity.
     */
    public static void showRateDialog(Activity activity, AdShowerBuilder config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissCurrent();
        instance = new RateDialog(activity, config);
        instance.show();
    }

    private void showGiftIfAvailable() {
        GiftEntity gift = AppWallManager.getInstance().getGiftPool().findGift(new GiftRequest(true));
        if (gift == null) {
            return;
        }
        ViewStub stub = (ViewStub) findViewById(R.id.giftStub);
        View giftView;
        // A ViewStub leaves the hierarchy once inflated, so a missing or detached stub means the
        // gift layout already exists and is looked up by ID instead of being inflated again.
        if (stub == null || stub.getParent() == null) {
            giftView = findViewById(R.id.giftLayout);
        } else {
            giftView = stub.inflate();
        }
        if (giftView == null) {
            return;
        }
        bindGift(gift, giftView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Recomputes the 90% width from the new configuration so the dialog keeps its
            // proportion after rotation; skipped while there is no window.
            params.width = ScreenUtil.getWidthPercent(getContext(), newConfig, 0.9f);
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first for every click, including the later button, which does nothing
        // else.
        dismissCurrent();
        if (R.id.rateButton == view.getId()) {
            AdConfig.setAutoShow(true);
            if (config.getOnFinish() != null) {
                config.getOnFinish().run();
            }
        } else {
            Object tag = view.getTag();
            // Within this class only bindGift sets a GiftEntity tag, so this branch opens the gift
            // and untagged views only dismiss.
            if (tag instanceof GiftEntity) {
                GiftEntity gift = (GiftEntity) tag;
                AppWallManager.getInstance().openGift(gift);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Balances onShow's increment; the static field is cleared only if it still refers to this
        // dialog.
        AdConfig.decrementActive();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig.incrementActive();
    }

    @Override
    public void show() {
        // Window styling is applied once the dialog has been shown.
        super.show();
        if (getWindow() != null) {
            styleWindow(getWindow());
        }
    }
}
