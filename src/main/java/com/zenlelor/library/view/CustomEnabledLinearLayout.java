/*
 * A LinearLayout that, while disabled, calls an optional callback when a press starts anywhere
 * over it, such as to prompt the user to turn a feature on. Interception itself is left to
 * LinearLayout, so touch handling is unchanged.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zenlelor.library.view.EnableTipsListener;

public class CustomEnabledLinearLayout extends LinearLayout {
    private EnableTipsListener enableTipsCallback;

    public CustomEnabledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEnabledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first event of a gesture triggers the callback, so one press gives one tip.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isEnabled()) {
            if (enableTipsCallback != null) {
                enableTipsCallback.onShowEnableTips();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置提示是否开启EQ
     */
    public void setShowEnableTips(EnableTipsListener callback) {
        enableTipsCallback = callback;
    }
}
