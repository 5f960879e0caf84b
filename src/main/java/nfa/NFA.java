package nfa;

import cc.CC;

import java.util.List;
import java.util.Map;
import java.util.Set;

import util.State;
import util.Tuple2;

/**
 * General form of NFA
 * @param <St> The type of the States of the NFA, should be subclass of {@link State}
 */
public abstract class NFA<St extends State> {
    /**
     * @return true if and only if this NFA is in valid status
     */
    public abstract boolean isValid();
    /**
     * getter of all states of the NFA
     * @return all states of the NFA
     */
    public abstract Set<St> getStates();
    /**
     * getter of all initial states of the NFA. A valid NFA has exactly one initial state
     * @return all initial states
     */
    public abstract Set<St> getInitialStates();
    /**
     * getter of all final states of this NFA
     * @return all final states
     */
    public abstract Set<St> getFinalStates();
    /**
     * getter of all transitions of this NFA
     * @return all transitions of this NFA
     */
    public abstract Map<St, List<Tuple2<CC, St>>> getTransitions();
    /**
     * add a transition from state #from to state #to with Concrete Character #symbol
     * @param from the start state
     * @param symbol the Concrete Character of the edge
     * @param to the end state
     */
    public abstract void addTransition(St from, CC symbol, St to);

    @Override
    public String toString(){
        // Lines follow the iteration order of getStates, which a HashSet does not fix.
        Set<St> states = getStates();
        Map<St, List<Tuple2<CC, St>>> transitions = getTransitions();
        StringBuilder res = new StringBuilder("States: ");
        res.append(states.toString());
        res.append("\n");
        for(St s: states){
            // "->" marks initial states and "*" marks final ones. The blank padding keeps the
            // columns aligned.
            if(s.isInit()) res.append("->");
            else res.append("  ");
            if(s.isFinal()) res.append("*");
            else res.append(" ");
            res.append("St: ").append(s.getID()).append(", ");
            // A state with no map entry and a state with an empty list both print as "[]".
            if(transitions.get(s) == null || transitions.get(s).size() == 0) res.append("[]");
            else{
                res.append(transitions.get(s));
            }
            res.append("\n");
        }
        return res.toString();
    }


}
