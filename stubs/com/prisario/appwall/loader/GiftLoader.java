// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.loader;

import android.content.Context;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.callback.GiftCallback;

import java.util.ArrayList;
import java.util.List;

public class GiftLoader {
    private static final GiftLoader INSTANCE = new GiftLoader();

    public static GiftLoader getInstance() {
        return INSTANCE;
    }

    public List<GiftEntity> getGifts(Context context) {
        return new ArrayList<>();
    }

    public void openGift(GiftEntity gift, GiftCallback callback) {
    }
}
