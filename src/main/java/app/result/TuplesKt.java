/*
 * Builds a Pair from two values, keeping first and second in the order given.
 */
package app.result;

public final class TuplesKt {
    public static final <A, B> Pair<A, B> to(A first, B second) {
        return new Pair<>(first, second);
    }
}
