/*
 * Two int constants, assigned once in the static initializer below.
 */
package app.ids;

public final class ResourceIds {

    public static final int idFirst;

    public static final int idSecond;

    static {
        idFirst = 2131165301;
        idSecond = 2131165302;
    }
}
