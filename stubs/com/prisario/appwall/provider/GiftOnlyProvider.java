// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.provider;

import android.app.Activity;
import android.view.View;

import com.prisario.appwall.GiftEntity;

/** The maker's exit-dialog content (native ad and/or gift card): the stand-in has none to give. */
public class GiftOnlyProvider implements GiftViewProvider {
    public GiftOnlyProvider(Activity activity, GiftEntity gift) {
    }

    @Override
    public View createView(boolean landscape) {
        return null;
    }
}
