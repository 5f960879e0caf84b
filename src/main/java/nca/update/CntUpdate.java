package nca.update;

/**
 * The form of updates of counters
 */
public interface CntUpdate {
    /**
     * Returns the next counter value; TokenNFA calls this only after the transition predicate
     * holds.
     */
    int update(int cnt);
}
