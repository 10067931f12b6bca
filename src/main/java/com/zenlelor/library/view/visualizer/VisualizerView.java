/*
 * A custom view that shows one of four drawer strategies and feeds it spectrum data. The drawers
 * sit in a static list shared by every instance of this view, so theme and setup calls act on the
 * same objects across views. Capture data is copied into a buffer sized by the drawer's
 * getCylinderNum, but only while the visualizer is enabled and playback is on. onDraw hands that
 * buffer to the drawer. Horizontal swipes over 50 px cycle the drawer and save its index through
 * VisualizerPrefs, and other touches become clicks.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme.Theme;
import app.util.VisualizerPrefs;

public class VisualizerView extends View {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final float PI = 3.1415925F;

    private static List<VisualizerDrawerInterface> mDrawerList = new ArrayList<>();
    static {
        mDrawerList.add(new VisualizerDrawerCircle());
        mDrawerList.add(new VisualizerDrawerGrid());
        mDrawerList.add(new VisualizerDrawerColumn());
        mDrawerList.add(new VisualizerDrawerFrame());
    }
    private boolean mPlaying;

    private boolean mVisualizerEnable = true;

    /**
     * Stays null until a size change or a drawer switch allocates it. Until then, capture data is
     * dropped.
     */
    private float[] data;

    private VisualizerDrawerInterface mVisualizerDrawer = mDrawerList.get(0);

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Once disabled or stopped, the buffer is zeroed and redrawn so the drawer shows a flat
     * spectrum. Re-enabling does nothing here; the next capture refills the buffer.
     */
    private void checkEnable() {
        if (!isDataEnabled()) {
            if (data != null) {
                Arrays.fill(data, 0);
            }
            this.postInvalidate();
        }
    }

    public int getVisualizerDrawerIndex() {
        return mDrawerList.indexOf(mVisualizerDrawer);
    }

    public boolean isDataEnabled() {
        return mVisualizerEnable &&
                mPlaying && mVisualizerDrawer != null;
    }

    public void onCaptureChanged(float[] fft) {
        if (data == null || data.length == 0 || fft == null || fft.length == 0 || !isDataEnabled()) {
            return;
        }
        // A short input is repeated cyclically. For example, 8 slots and 3 values give fft[0..2]
        // repeated. Otherwise only the first data.length values are copied.
        if (data.length > fft.length) {
            for (int i = 0; i < data.length; i++) {
                data[i] = fft[i % fft.length];
            }
        } else {
            System.arraycopy(fft, 0, data, 0, data.length);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mVisualizerDrawer.drawSpectrum(canvas, data);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mVisualizerDrawer.setup(getContext(), w, h);
        // Reallocating resets every value to zero, sized to the drawer's cylinder count.
        data = new float[mVisualizerDrawer.getCylinderNum()];
    }

    float mDownX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A rightward move of more than 50 px selects the next drawer, and a leftward one
                // the previous. When the view is disabled, every release is treated as a click.
                if (isEnabled() && event.getX() - mDownX > 50) {
                    toggleVisualizerDrawer(DIRECTION_RIGHT);
                } else if (isEnabled() && mDownX - event.getX() > 50) {
                    toggleVisualizerDrawer(DIRECTION_LEFT);
                } else {
                    callOnClick();
                }
                break;
        }
        // Consuming every event keeps ACTION_UP coming to this view after ACTION_DOWN.
        return true;
    }

    public void setColorTheme(Theme theme) {
        for (int i = 0; i < mDrawerList.size(); i++) {
            mDrawerList.get(i).setColorTheme(theme);
        }
        this.postInvalidate();
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
        checkEnable();
    }

    public void setVisualizerDrawerIndex(int index) {
        // The index wraps by the list size. For example, 5 with four drawers selects drawer 1.
        mVisualizerDrawer = mDrawerList.get(index % mDrawerList.size());
        // Setup needs a real size. Before layout, onSizeChanged performs it later.
        if (getWidth() > 0) {
            mVisualizerDrawer.setup(getContext(), getWidth(), getHeight());
        }
        data = new float[mVisualizerDrawer.getCylinderNum()];
        this.postInvalidate();
    }

    public void setVisualizerEnable(boolean enable) {
        mVisualizerEnable = enable;
        checkEnable();
    }

    /**
     * Right moves from the last drawer back to 0, and left moves from 0 to the last. For example,
     * index 3 going right gives 0, and index 0 going left gives 3. The early return in the right
     * branch performs the same steps as the shared path below.
     */
    public void toggleVisualizerDrawer(int direction) {
        int visualizerIndex = mDrawerList.indexOf(mVisualizerDrawer);
        if (direction == DIRECTION_RIGHT) {
            visualizerIndex++;
            if (visualizerIndex >= mDrawerList.size()) {
                visualizerIndex = 0;
                setVisualizerDrawerIndex(visualizerIndex);
                VisualizerPrefs.setVisualizerIndex(visualizerIndex);
                return;
            }
        }
        if (direction == DIRECTION_LEFT) {
            visualizerIndex--;
            if (visualizerIndex < 0) {
                visualizerIndex = mDrawerList.size() - 1;
            }
        }
        setVisualizerDrawerIndex(visualizerIndex);
        VisualizerPrefs.setVisualizerIndex(visualizerIndex);
    }

}
