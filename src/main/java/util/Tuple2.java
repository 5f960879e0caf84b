/*
 * Holds two values fixed at construction, with equality, hashing and printing all derived from
 * both parts.
 */
package util;

import java.util.Objects;

/**
 * An immutable pair, compared by value; either part may be null
 */
public class Tuple2<A, B> {
    private final A a;
    private final B b;

    public Tuple2(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }

    /**
     * Objects.hash tolerates nulls; for example (null, null) hashes to 961.
     */
    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }

    /**
     * Type arguments are erased, so only the stored parts matter when comparing.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Tuple2<?, ?> other) && Objects.equals(other.a, a) && Objects.equals(other.b, b);
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
