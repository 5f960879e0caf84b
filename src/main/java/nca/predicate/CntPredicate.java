package nca.predicate;

/**
 * The form of Predicates of counters
 */
public interface CntPredicate {
    /**
     * @param cnt the counter value to be tested with the predicate
     * @return true if and only if cnt satisfies the predicate
     */
    boolean test(int cnt);

    /**
     * get the conjunction of this predicate and the given predicate
     * @param cp the other predicate
     * @return this predicate && cp
     */
    CntPredicate and(CntPredicate cp);
}
