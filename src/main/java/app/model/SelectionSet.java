/*
 * Pairs an int type with an int array of ids; getIds returns the stored array itself, not a copy.
 */
package app.model;

/**
 * 选择集合
 */
public class SelectionSet {
    private int type;
    private int[] ids;

    public SelectionSet(int type, int[] ids) {
        this.type = type;
        this.ids = ids;
    }

    public int[] getIds() {
        return ids;
    }

    public int getType() {
        return type;
    }
}
