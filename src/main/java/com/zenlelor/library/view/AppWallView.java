/*
 * Turns a whole layout into a tap target that opens the app wall through AppWallManager, and keeps
 * a child count view in step with the manager's count. The child is looked up once inflation
 * finishes, and the observer is registered only while the layout is attached.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.AppWallManager;

import com.prisario.appwall.data.AppWallObserver;

public class AppWallView extends RelativeLayout implements View.OnClickListener, AppWallObserver.GiftDataListener {
    private AppWallCountView countView;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshes before registering so the count is current as soon as the view appears.
        onDataChanged();
        AppWallManager.getInstance().addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().open(getContext());
    }

    @Override
    public void onDataChanged() {
        // Before inflation finishes, or when no child has this id, there is nothing to update.
        if (countView == null) return;
        int count = AppWallManager.getInstance().getCount();
        if (count > 0) {
            countView.setText(String.valueOf(count));
        }
        // GONE, unlike INVISIBLE, frees the count view's space when the count is zero or less.
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = findViewById(R.id.main_gift_count);
    }
}
