/*
 * Holds three fixed integer resource identifiers as compile-time constants.
 */
package app.resource.ids;

public final class ExtraResourceIds {
   public static final int ID_7F100002 = 2131755010;
   public static final int ID_7F100003 = 2131755011;
   public static final int ID_7F1002D1 = 2131755729;
}
