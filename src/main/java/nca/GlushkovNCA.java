package nca;

import ast.AST;

import cc.CC;
import cc.EpsilonCC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nca.predicate.CPFalse;
import nca.predicate.CPTrue;
import nca.predicate.CntPredicate;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

// Implementation of a nondeterministic counter automaton (NCA).
// We use the Glushkov-construction to define an NCA with one state per matched symbol.
public class GlushkovNCA extends NCA<NCAState> {
    /**
     * Every array below is indexed by stateID and has maxStateID+1 slots, with null where no state
     * has that ID. ID 0 is the initial state.
     */
    final public NCAState[] idToStates;         // all the automaton states
    final public NCAState[] idToFinalStates;    // all the automaton final states
    final public CntPredicate[] idToFinalPredicates; // predicates for the final states
    final public NCAState[] idToStatesWithCnt;  // all states which have a counter
    final public List<Tuple4<CC, CntPredicate, CntUpdate, NCAState>>[] idToTransitions;  // transitions from a state
    final public int maxStateID;

    /**
     * glushkovPass holds the Glushkov sets and the largest state ID they use. The loops run in
     * order start, end, follow; the follow loop reads idToFinalStates, so the end loop must finish
     * first.
     */
    public GlushkovNCA(Tuple2<GlushkovSetsNCA, Integer> glushkovPass) {
        HashMap<Integer, NCAState> statesMap = new HashMap<>();
        GlushkovSetsNCA sets = glushkovPass.getA();
        maxStateID = glushkovPass.getB();
        idToStates = new NCAState[maxStateID+1];
        idToFinalStates = new NCAState[maxStateID+1];
        idToFinalPredicates = new CntPredicate[maxStateID+1];
        idToStatesWithCnt = new NCAState[maxStateID+1];
        // Java cannot create generic arrays, so a raw List[] is assigned here as an unchecked
        // conversion.
        idToTransitions = new List[maxStateID+1];

        // we attach the automaton given by the glushkov-sets.
        // NCA states are obtained from the symbols of the sets.
        Set<Tuple2<CC, CntUpdate>> start = sets.getStartSymbols();
        Set<Tuple2<CC, CntPredicate>> end = sets.getEndSymbols();
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = sets.getFollowSymbols();
        NCAState s0 = NCAState.create(0, statesMap); // ID '0' for NCA-initial state
        idToStates[0] = s0;
        s0.isInit = true;
        if (sets.isAcceptsEps()) { // attach final 's_0' if the NCA accepts the empty word
            s0.isFinal = true;
            idToFinalStates[0] = s0;
            idToFinalPredicates[0] = null;
        }

        for (Tuple2<CC, CntUpdate> t : start) {
            CC symbol = t.getA();
            CntUpdate update = t.getB();
            // The transition from s0 carries CPTrue only when it sets a counter; otherwise its
            // predicate is null.
            CntPredicate pred = null;
            NCAState s = NCAState.create(symbol.glushkovID, statesMap);
            if (update != null) {
                s.hasCnt = true;
                // add to idx-accessible statesWithCnt array
                idToStatesWithCnt[s.stateID] = s;
                // set corresponding cnt-pred for the state
                pred = new CPTrue();
            }
            // mark as final, if contained:
            for (Tuple2<CC, CntPredicate> tt : end) {
                // Only the first matching end symbol sets the predicate here. The end loop below
                // writes every end symbol's predicate again.
                if (tt.getA().equals(symbol)) {
                    s.isFinal = true;
                    // add to idx-accessible finalStates array
                    idToFinalStates[s.stateID] = s;
                    // add final predicate to corresponding idx-association array
                    idToFinalPredicates[s.stateID] = tt.getB();
                    break;
                }
            }
            // add to idx-accessible states array
            idToStates[s.stateID] = s;
            // finally attach transition from s_0 marked with the symbol
            addTransition(s0, symbol, pred, update, s);
        }

        // Marks the state of every end symbol final, including states first created in the start
        // loop. A non-null predicate means the final test reads that state's counter.
        for (Tuple2<CC, CntPredicate> t : end) {
            CC symbol = t.getA();
            CntPredicate pred = t.getB();
            NCAState s = NCAState.create(symbol.glushkovID, statesMap);
            s.isFinal = true;
            if (pred != null) {
                s.hasCnt = true;
                // add to idx-accessible statesWithCnt array
                idToStatesWithCnt[s.stateID] = s;
            }
            // set final predicate in idx-association array
            idToFinalPredicates[s.stateID] = pred;
            // add to idx-accessible states array
            idToStates[s.stateID] = s;
            // mark as final: add to idx-accessible finalStates array
            idToFinalStates[s.stateID] = s;
        }

        for (Tuple4<CC, CC, CntUpdate, CntPredicate> t : pairs) {
            CC symbol1 = t.getA();
            CC symbol2 = t.getB();
            // The pair can be represented by a transition from s1 to s2, where s1 is for the first symbol and s2 for the
            // second:
            NCAState s1 = NCAState.create(symbol1.glushkovID, statesMap);
            NCAState s2 = NCAState.create(symbol2.glushkovID, statesMap);
            // Now add the transitions with the according predicate and updates:
            CntUpdate update = t.getC();
            CntPredicate pred = t.getD();

            // if the predicate simplifies to false, the transition must not be added at all
            if (t.getD() instanceof CPFalse) {
                continue;
            }

            // A predicate guards leaving s1, so s1 holds the counter it tests. An update sets the
            // counter of s2 when s2 is entered.
            if (pred != null) {
                s1.hasCnt = true;
                // add to idx-accessible statesWithCnt array
                idToStatesWithCnt[s1.stateID] = s1;
            }
            if (update != null) {
                s2.hasCnt = true;
                // add to idx-accessible statesWithCnt array
                idToStatesWithCnt[s2.stateID] = s2;
            }
            // Relies on the end loop having already filled idToFinalStates.
            if (idToFinalStates[s2.stateID] != null) {
                s2.isFinal = true;
            }
            // add to idx-accessible states array
            idToStates[s1.stateID] = s1;
            idToStates[s2.stateID] = s2;
            // Labelled with symbol2, as in the start loop, so every transition into a state reads
            // that state's own symbol.
            addTransition(s1, symbol2, pred, update, s2);
        }
    }

    // directly build from AST
    public GlushkovNCA(AST ast) {
        this(ast.GlushkovPassNCA(1));
    }

    @Override
    public boolean isValid() {
        Set<NCAState> initialStates = getInitialStates();
        Set<NCAState> finalStates = getFinalStates();
        Set<NCAState> statesWithCnt = getStatesWithCnt();
        Set<NCAState> states = getStates();
        Map<NCAState, List<Tuple4<CC, CntPredicate, CntUpdate, NCAState>>> transitions = getTransitions();

        assert (initialStates.size() == 1); // exactly one initial state
        for (NCAState state : states) {
            assert !state.isInit || initialStates.contains(state);
            assert !state.isFinal || finalStates.contains(state);
            assert !state.hasCnt || statesWithCnt.contains(state);
        }
        for (NCAState state : transitions.keySet()) {
            assert states.contains(state);
            List<Tuple4<CC, CntPredicate, CntUpdate, NCAState>> stateTransitions = transitions.get(state);
            if (stateTransitions == null) {
                continue;
            }
            for (Tuple4<CC, CntPredicate, CntUpdate, NCAState> tuple4 : stateTransitions) {
                assert !(tuple4.getA() instanceof EpsilonCC);
                assert (states.contains(tuple4.getD()));
                // A transition leaving a counter state needs a predicate that is neither null nor
                // CPFalse. A transition entering a counter state must carry an update.
                if (state.hasCnt()) {
                    assert(tuple4.getB() != null && !(tuple4.getB() instanceof CPFalse));
                    assert(statesWithCnt.contains(state));
                }
                if (tuple4.getD().hasCnt) {
                    assert(tuple4.getC() != null);
                }
            }
        }
        return true;
    }

    @Override
    public Set<NCAState> getInitialStates() {
        Set<NCAState> ret = new HashSet<>();
        assert(idToStates[0] != null && idToStates[0].isInit);
        ret.add(idToStates[0]);
        return ret;
    }

    @Override
    public Set<NCAState> getFinalStates() {
        Set<NCAState> ret = new HashSet<>();
        for (NCAState finalState : idToFinalStates) {
            if (finalState != null) {
                ret.add(finalState);
            }
        }
        return ret;
    }

    @Override
    public Set<NCAState> getStatesWithCnt() {
        Set<NCAState> ret = new HashSet<>();
        for (NCAState stateWithCnt : idToStatesWithCnt) {
            if (stateWithCnt != null) {
                ret.add(stateWithCnt);
            }
        }
        return ret;
    }

    @Override
    public Set<NCAState> getStates() {
        Set<NCAState> ret = new HashSet<>();
        for (NCAState state : idToStates) {
            if (state != null) {
                ret.add(state);
            }
        }
        return ret;
    }

    @Override
    public Map<NCAState, Integer> getInitialCnt() {
        // No initial counter values are kept, so callers receive null.
        return null;
    }

    @Override
    public Map<NCAState, List<Tuple4<CC, CntPredicate, CntUpdate, NCAState>>> getTransitions() {
        Map<NCAState, List<Tuple4<CC, CntPredicate, CntUpdate, NCAState>>> ret = new HashMap<>();
        for (int i = 0; i < maxStateID+1; ++i) {
            if(idToStates[i] != null) {
                ret.put(idToStates[i], idToTransitions[i]);
            }
        }
        return ret;
    }

    @Override
    public void addTransition(NCAState from, CC symbol, CntPredicate pred, CntUpdate update, NCAState to) {
        Tuple4<CC, CntPredicate, CntUpdate, NCAState> tuple = new Tuple4<>(symbol, pred, update, to);
        if (idToTransitions[from.stateID] == null) {
            ArrayList<Tuple4<CC, CntPredicate, CntUpdate, NCAState>> list = new ArrayList<>();
            list.add(tuple);
            idToTransitions[from.stateID] = list;
        }
        else {
            idToTransitions[from.stateID].add(tuple);
        }
    }

    @Override
    public String toString() {
        Set<NCAState> states = getStates();
        Map<NCAState, List<Tuple4<CC, CntPredicate, CntUpdate, NCAState>>> transitions = getTransitions();
        StringBuilder res = new StringBuilder("states: ");
        res.append(states.toString()).append("\n");
        res.append("initial states: ");
        res.append(getInitialStates().toString()).append("\n");
        res.append("final states: ");
        res.append(getFinalStates().toString()).append("\n");
        res.append("===== below are transitions ======").append("\n");
        for (NCAState s : states) {
            if (transitions.get(s)!=null) {
                for (Tuple4<CC, CntPredicate, CntUpdate, NCAState> t : transitions.get(s)) {
                    CC cc1 = t.getA();
                    CntPredicate pred = t.getB();
                    CntUpdate update = t.getC();
                    NCAState to = t.getD();
                    res.append("(").append(s.stateID).append(") ")
                            .append(" ---- ").append(cc1).append(", ").append(pred).append(" / ").append(update)
                            .append("  --->  ").append("(").append(to.stateID).append(")").append("\n");
                }
            }
        }
        return res.toString();
    }
}
