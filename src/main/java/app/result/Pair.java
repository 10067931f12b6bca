/*
 * Immutable holder of two values with value equality; getFirst and component1 return the same
 * field, as do getSecond and component2, and either value may be null.
 */
package app.result;

import app.internal.Checks;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        // Raw cast: type arguments are erased, so two pairs with different declared types but
        // equal values compare equal.
        Pair pair = (Pair) obj;
        if (!Checks.areEqual(this.first, pair.first)) {
            return false;
        }
        return Checks.areEqual(this.second, pair.second);
    }

    public int hashCode() {
        int secondHash = 0;
        // Combines as hash(first) * 31 + hash(second), a null counting as 0; e.g. hashes 3 and 5
        // give 3 * 31 + 5 = 98.
        int hashCode = (this.first == null ? 0 : this.first.hashCode()) * 31;
        if (this.second != null) {
            secondHash = this.second.hashCode();
        }
        return hashCode + secondHash;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
