/*
 * Counter predicate that rejects every count; all instances compare equal, hashing on the fixed
 * string.
 */
package nca.predicate;

/**
 * Counter predicate which is always false
 */
public class CPFalse implements CntPredicate {
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CPFalse);
    }

    @Override
    public String toString() {
        return "false";
    }

    @Override
    public boolean test(int cnt) {
        return false;
    }

    /**
     * Returns itself whatever cp is, since the result can never hold.
     */
    @Override
    public CntPredicate and(CntPredicate cp) {
        return this;
    }
}
