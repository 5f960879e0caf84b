package nca;

import cc.CC;

import java.util.List;
import java.util.Map;
import java.util.Set;

import nca.predicate.CntPredicate;
import nca.update.CntUpdate;

import util.Tuple4;

/**
 * General form of NCA
 * @param <St> The type of the States of the NCA, should be subclass of {@link NCAState}
 */
public abstract class NCA<St extends NCAState> {
    /**
     * @return true if and only if this NCA is in valid status
     */
    public abstract boolean isValid();
    /**
     * getter of all states of the NCA
     * @return all states of the NCA
     */
    public abstract Set<St> getStates();
    /**
     * getter of all initial states of this NCA
     * @return all initial states
     */
    public abstract Set<St> getInitialStates();
    /**
     * getter of all final states of this NCA
     * @return all final states
     */
    public abstract Set<St> getFinalStates();

    /**
     * TokenNFA reads hasCnt on each state rather than this set.
     */
    public abstract Set<St> getStatesWithCnt();
    /**
     * In transition tuples the predicate comes before the update, the reverse of the Glushkov
     * follow tuples.
     */
    public abstract Map<St, Integer> getInitialCnt();

    /**
     * getter of all transitions of this NCA
     * @return all transitions of this NCA
     */
    public abstract Map<St, List<Tuple4<CC, CntPredicate, CntUpdate, St>>> getTransitions();

    /**
     * add a transition from state #from to state #to with Concrete Character #symbol
     * @param from the start state
     * @param symbol the Concrete Character of the edge
     * @param to the end state
     */
    public abstract void addTransition(St from, CC symbol, CntPredicate pred, CntUpdate update, St to);
}
