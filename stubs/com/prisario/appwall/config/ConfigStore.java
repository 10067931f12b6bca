// Stand-in for the maker's app wall / gift library (com.prisario.appwall), which cannot be had: only the members the
// app calls. No gifts are offered: every query finds none and the count is 0.
package com.prisario.appwall.config;

/** The wall's remote settings: none received, every value 0. */
public class ConfigStore {
    public static int getInt(String key) {
        return 0;
    }
}
