// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls.
package com.prisario.adv.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad groups the app asks for, by name (the maker's remote ad-id config, here fixed: Google's public test
 * ad-unit ids; the stand-in SDK never goes to the network). The app wall is off (no gifts).
 */
public class RequestBuilder {
    private static final Map<String, AdmobIdGroup> GROUPS = new HashMap<>();

    static {
        GROUPS.put("ADMOB_BANNER", new AdmobIdGroup(1, "ca-app-pub-3940256099942544/6300978111", "ca-app-pub-3940256099942544/9214589741"));
        GROUPS.put("ADMOB_INTERSTITIAL", new AdmobIdGroup(2, "ca-app-pub-3940256099942544/1033173712", "ca-app-pub-3940256099942544/8691691433"));
        GROUPS.put("ADMOB_APP_OPEN", new AdmobIdGroup(6, "ca-app-pub-3940256099942544/9257395921", "ca-app-pub-3940256099942544/3419835294"));
        GROUPS.put("ADMOB_NATIVE", new AdmobIdGroup(4, "ca-app-pub-3940256099942544/2247696110", "ca-app-pub-3940256099942544/1044960115"));
        GROUPS.put("ADMOB_NATIVE_EXIT", new AdmobIdGroup(4));
    }

    public static AdmobIdGroup findGroup(String name) {
        return name == null ? null : GROUPS.get(name);
    }

    /** Replaces (or with null removes) a group: for a test's own setup only. */
    public static void setGroup(String name, AdmobIdGroup group) {
        if (group == null) {
            GROUPS.remove(name);
        } else {
            GROUPS.put(name, group);
        }
    }

    public static int getIdCount(String name) {
        AdmobIdGroup group = findGroup(name);
        return group == null ? 0 : group.getItems().size();
    }

    public static int getAdIdCount(String name) {
        return getIdCount(name);
    }

    public static boolean isAvailable(String name) {
        return getIdCount(name) > 0;
    }

    public static boolean isAppWallEnabled() {
        return false;
    }
}
