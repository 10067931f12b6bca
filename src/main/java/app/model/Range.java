/*
 * Plain pair of int bounds, set in the constructor and held in public fields that callers may
 * change directly.
 */
package app.model;

/**
 * 范围模型
 */
public class Range {
    public int start;
    public int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
