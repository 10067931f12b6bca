/*
 * One shared instance, as the constructor is private; toString gives "kotlin.Unit".
 */
package app.result;

public final class UnitValue {

    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}
