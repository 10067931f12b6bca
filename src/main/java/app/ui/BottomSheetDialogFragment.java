/*
 * Turns BaseDialogFragment into a bottom sheet: the window always fills the screen, and the
 * visible sheet is a CornerFrameLayout driven by a BottomSheetBehavior inside the
 * b_dialog_bottom_sheet layout. onCreateView inflates that frame, sets up the behavior and adds
 * the subclass's content view at the bottom, sized by getSheetWidth and getSheetHeight. The sheet
 * is dismissed in three ways: a tap on the touch_outside area, a swipe down that reaches the
 * hidden state and runs hideOrDismiss, or the accessibility dismiss action. isCancelable gates all
 * three and also sets whether the behavior is hideable.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.music.view.square.CornerFrameLayout;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;

import app.util.ScreenUtil;

/**
 * 以底部弹出方式显示内容的对话框基类
 */
public class BottomSheetDialogFragment extends BaseDialogFragment {

    protected FrameLayout frameRoot;
    protected CoordinatorLayout coordinatorLayout;
    protected CornerFrameLayout sheetLayout;
    protected BottomSheetBehavior<FrameLayout> behavior;
    protected View contentView;
    /**
     * When true, hideOrDismiss first animates the sheet to hidden; when false, it dismisses at
     * once.
     */
    protected boolean hideOnDismiss;

    protected final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // The hidden state is reachable only while the behavior is hideable, that is
                    // while the fragment is cancelable. hideOrDismiss then sees STATE_HIDDEN and
                    // dismisses.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        hideOrDismiss();
                    }
                }
            };

    @Override
    protected void onSizeModeChanged(boolean landscape) {
        super.onSizeModeChanged(landscape);
        if (behavior != null) {
            // changed is true here, so the default configureBehavior leaves the current sheet
            // state alone on rotation.
            configureBehavior(behavior, landscape, true);
        }
    }

    @Override
    protected boolean isTranslucentNavigation() {
        return true;
    }

    @Override
    protected final boolean isBottomSheet() {
        return true;
    }

    protected float[] getCornerRadii() {
        // Null keeps CornerFrameLayout's own corners; a non-null array goes to setRadiusArray in
        // onCreateView.
        return null;
    }

    @Override
    protected final int getWidth(Configuration configuration) {
        // The window covers the whole screen so touch_outside can catch taps around the sheet; the
        // sheet's own size comes from getSheetWidth and getSheetHeight.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getSheetWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final int getHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getSheetHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw null;
    }

    /**
     * With hideOnDismiss set on a hideable sheet, the first call only animates the sheet out; the
     * STATE_HIDDEN callback calls back here and the second pass dismisses.
     */
    protected void hideOrDismiss() {
        // With no behavior yet, with hideOnDismiss off, or with a sheet that is not hideable, the
        // else branch dismisses straight away.
        if (behavior != null && hideOnDismiss && behavior.isHideable() && !(behavior.getState() == BottomSheetBehavior.STATE_HIDDEN)) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.dismissAllowingStateLoss();
        }
    }

    protected void configureBehavior(BottomSheetBehavior<FrameLayout> behavior, boolean landscape, boolean changed) {
        // On first setup the sheet opens expanded, and a peek height of Integer.MAX_VALUE with
        // skipCollapsed means a downward drag goes to hidden instead of a collapsed state.
        if (!changed) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(Integer.MAX_VALUE);
            behavior.setSkipCollapsed(true);
        }
    }

    @Override
    public boolean isNavBarLight() {
        return ThemeManager.getInstance().isDarkTheme();
    }

    @Override
    public boolean isNavBarTranslucent() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super because super updates isLandscape; comparing first resizes the content
        // only on an orientation flip. contentView already has layout params, either its own or
        // those added in onCreateView.
        boolean landscape = ScreenUtil.isLandscape(newConfig);
        if (isLandscape != landscape) {
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.width = getSheetWidth(newConfig);
                params.height = getSheetHeight(newConfig);
                contentView.setLayoutParams(params);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameRoot = (FrameLayout) inflater.inflate(R.layout.b_dialog_bottom_sheet, null);
        coordinatorLayout = frameRoot.findViewById(R.id.coordinator);
        sheetLayout = frameRoot.findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(sheetLayout);
        // Hideable follows cancelable here; setCancelable keeps the two in step afterwards.
        behavior.setHideable(isCancelable());
        behavior.addBottomSheetCallback(bottomSheetCallback);
        configureBehavior(behavior, isLandscape, false);
        float[] cornerRadii = getCornerRadii();
        if (cornerRadii != null) {
            sheetLayout.setRadiusArray(cornerRadii);
        }
        contentView = createContentView(inflater, sheetLayout, savedInstanceState);
        // A content view that createContentView already attached, for example to sheetLayout, is
        // left as is. Otherwise it is added bottom-aligned with the sheet size hooks.
        if (contentView.getParent() == null) {
            Configuration configuration = activity.getResources().getConfiguration();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSheetWidth(configuration), getSheetHeight(configuration));
            layoutParams.gravity = Gravity.BOTTOM;
            sheetLayout.addView(contentView, layoutParams);
        }
        // touch_outside gets touches that fall outside the sheet, because the sheet's listener
        // consumes its own touches.
        frameRoot.findViewById(R.id.touch_outside).setOnTouchListener(this::onOutsideTouch);
        sheetLayout.setOnTouchListener(BottomSheetDialogFragment::consumeTouch);
        // isCancelable is read each time node info is built or an action arrives, so the dismiss
        // action follows later setCancelable calls.
        ViewCompat.setAccessibilityDelegate(sheetLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                boolean cancelable = BottomSheetDialogFragment.this.isCancelable();
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                }
                info.setDismissable(cancelable);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && BottomSheetDialogFragment.this.isCancelable()) {
                    BottomSheetDialogFragment.this.dismissAllowingStateLoss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        return frameRoot;
    }

    @Override
    public void onDestroyView() {
        if (behavior != null) {
            // Detaches the callback so a state change after the view is gone cannot reach
            // hideOrDismiss.
            behavior.removeBottomSheetCallback(bottomSheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (behavior != null) {
            // behavior is null before onCreateView; until then the hideable flag is taken from
            // isCancelable when the sheet is built.
            behavior.setHideable(cancelable);
        }
    }

    @Override
    protected View getContentView(View view) {
        // The themed background goes on the sheet rather than the full-screen root, so the area
        // around the sheet shows only the window dim.
        return sheetLayout;
    }

    private boolean onOutsideTouch(View view, MotionEvent motionEvent) {
        // isResumed ignores touches while the dialog is starting or stopping. The touch is always
        // consumed, even when no dismissal happens.
        if (isCancelable() && isResumed() && isCanceledOnTouchOutside()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    // 消费内容区域的触摸事件，避免传递到外部区域
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }


}
