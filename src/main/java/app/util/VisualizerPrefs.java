/*
 * Reads and writes the visualizer drawer index under one AppSettings key. An index that was never
 * stored reads as 0. getVisualizerDrawerIndex is the same read as getDrawerIndex under another
 * name.
 */
package app.util;

import app.util2.AppSettings;

/**
 * The chosen visualizer drawer (style index), kept in the app preferences.
 */
public class VisualizerPrefs {

    private static final String KEY_DRAWER_INDEX = "preference_visualizer_drawer_index";

    private VisualizerPrefs() {
    }

    public static int getDrawerIndex() {
        return AppSettings.getInstance().getInt(KEY_DRAWER_INDEX, 0);
    }

    public static int getVisualizerDrawerIndex() {
        return getDrawerIndex();
    }

    public static void setVisualizerIndex(int index) {
        AppSettings.getInstance().putInt(KEY_DRAWER_INDEX, index);
    }
}
