// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls.
package com.prisario.adv.request;

import java.util.ArrayList;
import java.util.Arrays;

/** One ad group: its type (1 banner, 2 interstitial, 3 medium rectangle, 4/8/10 native, 5 rewarded, 6 app open) and ad-unit ids in load order. */
public class AdmobIdGroup {
    private final int type;
    private final ArrayList<String> items;

    public AdmobIdGroup(int type, String... ids) {
        this.type = type;
        this.items = new ArrayList<>(Arrays.asList(ids));
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }
}
