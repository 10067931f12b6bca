/*
 * Contract for a visualizer style that receives capture data, capture on/off, theme colour and
 * content bounds, draws onto a canvas, and reports one of the type constants.
 */
package com.zenlelor.library.view.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface IVisualizerRender {
    int TYPE_CIRCLE = 0;
    int TYPE_GRID = 1;
    int TYPE_LINE = 2;
    int TYPE_FRAME = 3;

    int getType();

    void onCaptureChanged(float[] data);

    void onCaptureStateChanged(boolean enabled);

    void onColorChanged(int themeColor);

    void onDraw(Canvas canvas);

    void onRenderReleased();

    void onSizeChanged(Rect contentRect);
}
