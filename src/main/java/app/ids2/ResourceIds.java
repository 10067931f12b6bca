/*
 * Holds a single compile-time integer constant, layoutId, for other code.
 */
package app.ids2;

public final class ResourceIds {

  public static final int   layoutId = 0x7f1000ea;
}
