// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.filter.GiftFilter;

import java.util.ArrayList;
import java.util.List;

/** The gift list and its loading state: always empty and idle. */
public class AppWallObserver {
    public void refresh() {
    }

    public List<GiftEntity> getGifts(GiftFilter filter) {
        return new ArrayList<>();
    }

    public boolean isLoading() {
        return false;
    }

    public interface GiftDataListener {
        void onDataChanged();
    }

    public interface AppWallListener {
        void onLoadStarted();

        void onLoadFinished();
    }
}
