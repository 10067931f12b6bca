/*
 * A vertical layout that inflates a spacer and a toolbar into itself. It picks them up as its
 * first two children once XML inflation finishes, then routes title and subtitle text to the
 * toolbar. toolbar is assigned only in onFinishInflate, so the view must come from XML before
 * initToolbar, setTitle or setSubTitle is called. initToolbar adds a back arrow that forwards to
 * the activity's back handling.
 */
package com.zenlelor.library.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import music.amplifier.volume.booster.equalizer.R;

public class CustomToolbarLayout extends LinearLayout {

    private Space spacer;
    private Toolbar toolbar;
    private ActionBar actionBar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Adds the layout's children directly to this view, which onFinishInflate then reads by
        // position.
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Titles the toolbar and gives it a back arrow that closes the activity.
     */
    public void initToolbar(final Activity activity, String title) {
        setTitle(title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects child 0 to be the Space and child 1 the Toolbar; any other order fails at the
        // casts.
        spacer = (Space) getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbarTitle);
    }

    public void setSubTitle(String subtitle) {
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        } else {
            toolbar.setSubtitle(subtitle);
        }
    }

    public void setTitle(String title) {
        // If an ActionBar is held, text goes to it; otherwise it goes straight onto the toolbar.
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }
}
