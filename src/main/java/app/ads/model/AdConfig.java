/*
 * A plain settings holder with no checks or logic: each field is read and written only through its
 * getter and setter, and a field that is never set keeps its initial value.
 */
package app.ads.model;

import java.util.ArrayList;
import java.util.List;

import app.ads.config.ClassifyInterval;

/**
 * The ad settings model that AdSettings.applyConfig stores: per-classify intervals, the gift dialog's style and
 * interval, the reopen-dialog interval and the click limit.
 */
public class AdConfig {
    /**
     * Starts as an empty list, so a reader before any setter call gets no intervals instead of
     * null.
     */
    private List<ClassifyInterval> classifyIntervals = new ArrayList<>();
    private int giftDialogShowStyle;
    private int giftDialogIntervalCount = -1;
    private int reopenDialogInterval;
    /**
     * The click limit is 3 until a setter replaces it.
     */
    private int maxClickCount = 3;

    public List<ClassifyInterval> getClassifyIntervals() {
        return classifyIntervals;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter, which
     * returns the same live list.
     */
    public void setClassifyIntervals(List<ClassifyInterval> classifyIntervals) {
        this.classifyIntervals = classifyIntervals;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public void setGiftDialogShowStyle(int giftDialogShowStyle) {
        this.giftDialogShowStyle = giftDialogShowStyle;
    }

    /** A negative count is not stored by applyConfig. */
    public int getGiftDialogIntervalCount() {
        return giftDialogIntervalCount;
    }

    public void setGiftDialogIntervalCount(int giftDialogIntervalCount) {
        this.giftDialogIntervalCount = giftDialogIntervalCount;
    }

    public int getReopenDialogInterval() {
        return reopenDialogInterval;
    }

    public void setReopenDialogInterval(int reopenDialogInterval) {
        this.reopenDialogInterval = reopenDialogInterval;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }

    public void setMaxClickCount(int maxClickCount) {
        this.maxClickCount = maxClickCount;
    }
}
