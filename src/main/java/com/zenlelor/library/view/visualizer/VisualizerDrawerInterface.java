/*
 * Contract for a spectrum drawer: setup sizes it to the view, setColorTheme tints it, and
 * drawSpectrum draws one frame from the given data.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;

import app.theme.Theme;

public interface VisualizerDrawerInterface {
    boolean isDataRequsted();

    int getCylinderNum();

    float getMaxHeightRatio();

    void drawSpectrum(Canvas canvas, float[] data);

    void setColorTheme(Theme theme);

    void setup(Context context, int width, int height);
}
