/*
 * Defines the character-class values attached to Glushkov positions, with set operations and
 * static factories for the concrete kinds.
 */
package cc;

public abstract class CC {
    /**
     * Position ID of the class; the subclasses shown fold it into equals and hashCode, so equal
     * character sets with different IDs are distinct.
     */
    public int glushkovID;

    public abstract boolean contains(char ch);

    public abstract CC intersect(CC cc);

    /**
     * Returns a class of the same kind carrying the given ID; EmptyCC and EpsilonCC ignore it.
     */
    public abstract CC create(int id);

    public abstract String getRegexString();

    protected abstract CC union(CC cc);

    public static CC intersection(CC cc1, CC cc2) {
        return cc1.intersect(cc2);
    }

    public static CC union(CC cc1, CC cc2) {
        return cc1.union(cc2);
    }

    public static CC dotAll() {
        return new DotCC();
    }

    public static CC dotAll(int id) {
        return new DotCC(id);
    }

    public static CC eps() {
        return new EpsilonCC();
    }

    public static CC empty() {
        return new EmptyCC();
    }

    /**
     * Four 64-bit words form a 256-bit character mask; as NegOneCharCC lays it out, characters
     * below 64 go in ll, then lh, hl and hh.
     */
    public static CC pred(long hh, long hl, long lh, long ll) {
        return new PredicateCC(hh, hl, lh, ll);
    }

    public static CC pred(long hh, long hl, long lh, long ll, int id) {
        return new PredicateCC(hh, hl, lh, ll, id);
    }

    public static CC single(char val) {
        return new OneCharCC(val);
    }

    public static CC single(char val, int id) {
        return new OneCharCC(val, id);
    }

    public abstract char getSmallestChar();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();
}
