/*
 * Holds four values fixed at construction; equality, hashing and text form all combine the four
 * parts in order, so tuples with the same parts in different positions differ unless those parts
 * are equal.
 */
package util;

import java.util.Objects;

/**
 * An immutable 4-tuple, compared by value; any part may be null
 */
public class Tuple4<A, B, C, D> {
    private final A a;
    private final B b;
    private final C c;
    private final D d;

    public Tuple4(A a, B b, C c, D d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }

    public C getC() {
        return c;
    }

    public D getD() {
        return d;
    }

    /**
     * Combines the parts position by position through Objects.hash, so null parts hash as zero
     * without error.
     */
    @Override
    public int hashCode() {
        return Objects.hash(a, b, c, d);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Tuple4<?, ?, ?, ?> other) && Objects.equals(other.a, a) && Objects.equals(other.b, b)
                && Objects.equals(other.c, c) && Objects.equals(other.d, d);
    }

    /**
     * Prints null parts as null, e.g. (1, null, x, 2).
     */
    @Override
    public String toString() {
        return "(" + a + ", " + b + ", " + c + ", " + d + ")";
    }
}
