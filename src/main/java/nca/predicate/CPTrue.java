/*
 * Predicate satisfied by every counter value; it acts as the identity for conjunction.
 */
package nca.predicate;

/**
 * Counter predicate which is always true
 */
public class CPTrue implements CntPredicate{
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CPTrue);
    }

    @Override
    public String toString() {
        return "true";
    }

    @Override
    public boolean test(int cnt) {
        return true;
    }

    /**
     * Returns the other predicate unchanged, or this when it is null.
     */
    @Override
    public CntPredicate and(CntPredicate cp) {
        if(cp == null) return this;
        return cp;
    }
}
