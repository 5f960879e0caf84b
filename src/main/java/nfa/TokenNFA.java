/*
 * Unfolds a GlushkovNCA into an NFA whose states are tokens (NCA state, counter value). It
 * explores breadth-first from the start state and creates only tokens reached through transitions
 * whose counter guards hold. approxTokenNFA derives a smaller NFA that keeps counter values for
 * one chosen NCA state and drops them for all others. Edges are appended through addTransition,
 * which keeps a list of (CC, target) pairs per source token.
 */
package nfa;

import cc.CC;
import cc.EpsilonCC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import nca.GlushkovNCA;
import nca.NCAState;
import nca.predicate.CntPredicate;
import nca.update.CUSet0;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

public class TokenNFA extends NFA<Token>{
    public Set<Token> states;
    public Set<Token> initialStates;
    public Set<Token> finalStates;
    public Map<Token, List<Tuple2<CC, Token>>> transitions;

    public TokenNFA(){
        this.states = new HashSet<>();
        this.initialStates = new HashSet<>();
        this.finalStates = new HashSet<>();
        this.transitions = new HashMap<>();
    }

    /**
     * A token is recorded in states, and in the initial and final sets, when it leaves the queue.
     * visited, compared by token equality, lets each token be queued once, so its outgoing edges
     * are generated once.
     */
    public TokenNFA(GlushkovNCA nca){
        this.states = new HashSet<>();
        this.initialStates = new HashSet<>();
        this.finalStates = new HashSet<>();
        this.transitions = new HashMap<>();

        NCAState st0 = nca.idToStates[0];
        assert st0 != null;
        Token token0 = new Token(st0, null);
        token0.isInit = true;
        if(st0.isFinal) token0.isFinal = true;

        Set<Token> visited = new HashSet<>();
        Queue<Token> queue = new LinkedList<>();
        visited.add(token0);
        queue.add(token0);
        while(queue.size() > 0){
            Token token = queue.poll();
            this.states.add(token);
            if(token.isInit) this.initialStates.add(token);
            if(token.isFinal) this.finalStates.add(token);

            NCAState from = token.st;
            // Outgoing NCA transitions are indexed by stateID; a null entry means there are none,
            // and the token becomes a dead end.
            List<Tuple4<CC, CntPredicate , CntUpdate, NCAState>> tkTransitions = nca.idToTransitions[from.stateID];
            if(tkTransitions == null) continue;

            for(Tuple4<CC, CntPredicate , CntUpdate, NCAState> tkTransition : tkTransitions){
                CC cc = tkTransition.getA();
                CntPredicate cp = tkTransition.getB();
                CntUpdate cu = tkTransition.getC();
                NCAState to = tkTransition.getD();
                // Neither side has a counter, so the edge is copied with a null counter and no
                // guard is tested.
                if(!from.hasCnt && !to.hasCnt){
                    assert token.cnt == null;
                    Token toToken = new Token(to, null);
                    if(to.isFinal) toToken.isFinal = true;
                    this.addTransition(token, cc, toToken);
                    if(!visited.contains(toToken)){
                        visited.add(toToken);
                        queue.add(toToken);
                    }
                    continue;
                }
                // Entering a counter state: the update must be CUSet0, and the new token starts at
                // 0. It is final only if the target's final predicate accepts 0; with a final
                // predicate of 2 <= cnt < 5, the token <to, 0> is not final.
                if(!from.hasCnt){
                    assert token.cnt == null;
                    assert cu instanceof CUSet0;
                    int newCnt = 0;
                    Token toToken = new Token(to, newCnt);
                    if(to.isFinal){
                        CntPredicate finalCp = nca.idToFinalPredicates[to.stateID];
                        assert finalCp != null;
                        if(finalCp.test(newCnt)){toToken.isFinal = true;}
                    }
                    this.addTransition(token, cc, toToken);
                    if(!visited.contains(toToken)){
                        visited.add(toToken);
                        queue.add(toToken);
                    }
                    continue;
                }
                // Leaving a counter state: the guard is tested on the current count, and the edge
                // is dropped if the test fails. With the guard 2 <= cnt < 5, a token holding 1
                // gets no edge, while a token holding 3 gets one to a counterless target.
                if(!to.hasCnt){
                    assert cp != null;
                    assert token.cnt != null;
                    if(cp.test(token.cnt)){
                        Token toToken = new Token(to, null);
                        if(to.isFinal) toToken.isFinal = true;
                        this.addTransition(token, cc, toToken);
                        if(!visited.contains(toToken)){
                            visited.add(toToken);
                            queue.add(toToken);
                        }
                    }
                    continue;
                }
                // Moving between counter states: the guard filters on the current count, and the
                // update computes the next count. With the guard cnt < 3, a token holding 3
                // produces no edge; different counts give distinct tokens of the same NCA state.
                assert cp != null && cu != null && token.cnt != null;
                if(!cp.test(token.cnt)){ continue;}
                int newCnt = cu.update(token.cnt);
                Token toToken = new Token(to, newCnt);
                if(to.isFinal){
                    CntPredicate finalCp = nca.idToFinalPredicates[to.stateID];
                    assert finalCp != null;
                    if(finalCp.test(newCnt)){toToken.isFinal = true;}
                }
                this.addTransition(token, cc, toToken);
                if(!visited.contains(toToken)){
                    visited.add(toToken);
                    queue.add(toToken);
                }
            }
        }
    }

    /**
     * Set-based helper for approxTokenNFA that collects edges per source in a HashSet and creates
     * the set on the first edge.
     */
    private static void addTransition(Map<Token, Set<Tuple2<CC, Token>>> target, Token from, CC cc, Token to){
        if(target == null) throw new IllegalStateException("target cannot be null");
        if(target.containsKey(from)) target.get(from).add(new Tuple2<>(cc, to));
        else{
            Set<Tuple2<CC, Token>> s = new HashSet<>();
            s.add(new Tuple2<>(cc, to));
            target.put(from, s);
        }
    }

    /**
     * Builds a new NFA in which tokens of NCA state stateID keep their counter and every other
     * counter token becomes <state, null>. For example, with stateID 5, the tokens <3, 0> and <3,
     * 1> both become <3>, and their outgoing edges are pooled under it; this NFA is left
     * unchanged.
     */
    public TokenNFA approxTokenNFA(int stateID){
        TokenNFA nfa = new TokenNFA();
        /* new state, new init state and new final states */
        Set<Token> newStates = new HashSet<>();
        for(Token t: this.states){
            if(t.st.stateID == stateID || t.cnt == null) newStates.add(t);
            else newStates.add(new Token(t.st, null));
        }
        Set<Token> newInitialStates = new HashSet<>();
        for(Token t: this.initialStates){
            if(t.st.stateID == stateID || t.cnt == null) newInitialStates.add(t);
            else newInitialStates.add(new Token(t.st, null));
        }
        // A final counter token becomes a merged token flagged final, so the merged state is final
        // if any of its counts was.
        Set<Token> newFinalStates = new HashSet<>();
        for(Token t: this.finalStates){
            if(t.st.stateID == stateID || t.cnt == null) newFinalStates.add(t);
            else{
                Token finalToken = new Token(t.st, null);
                finalToken.isFinal = true;
                newFinalStates.add(finalToken);
            }
        }

        /* get new transitions */
        Map<Token, Set<Tuple2<CC, Token>>> newTransitions = new HashMap<>();
        // Sources and targets are remapped by the same rule as states: a token is kept when its
        // NCA state is stateID, and otherwise it is reduced to <state, null>.
        for(Token from: this.transitions.keySet()){
            List<Tuple2<CC, Token>> list = this.transitions.get(from);
            if(list == null || list.size() == 0) continue;
            if(from.st.stateID == stateID || from.cnt == null){
                for(Tuple2<CC, Token> tuple2: list){
                    CC cc = tuple2.getA();
                    Token to = tuple2.getB();
                    if(to.st.stateID == stateID){
                        TokenNFA.addTransition(newTransitions, from, cc, to);
                    }
                    else {
                        TokenNFA.addTransition(newTransitions, from, cc, new Token(to.st, null));
                    }
                }
            }
            else{
                for(Tuple2<CC, Token> tuple2: list){
                    CC cc = tuple2.getA();
                    Token to = tuple2.getB();
                    if(to.st.stateID == stateID){
                        TokenNFA.addTransition(newTransitions, new Token(from.st, null), cc, to);
                    }
                    else TokenNFA.addTransition(newTransitions, new Token(from.st, null), cc, new Token(to.st, null));
                }
            }
        }

        /* build approximation */
        nfa.states.addAll(newStates);
        nfa.initialStates.addAll(newInitialStates);
        nfa.finalStates.addAll(newFinalStates);
        for(Token token: newTransitions.keySet()){
            Set<Tuple2<CC, Token>> s = newTransitions.get(token);
            // Stream.toList gives unmodifiable lists, so calling addTransition on the result
            // throws UnsupportedOperationException for a source that already has edges.
            nfa.transitions.put(token, s.stream().toList());
        }
        return nfa;
    }
    /**
     * Always returns true; the checks (one initial state, edge endpoints in states, no EpsilonCC
     * labels) run only with assertions enabled, and a failure throws AssertionError.
     */
    @Override
    public boolean isValid() {
        assert this.initialStates.size() == 1;
        for(Token state: this.initialStates){
            assert state.isInit() && this.initialStates.contains(state);
        }
        for(Token state: this.finalStates){
            assert state.isFinal() && this.finalStates.contains(state);
        }
        for(Token state: this.transitions.keySet()){
            assert this.states.contains(state);
            List<Tuple2<CC, Token>> transition = this.transitions.get(state);
            for(Tuple2<CC, Token>tuple2: transition){
                assert this.states.contains(tuple2.getB());
                assert !(tuple2.getA() instanceof EpsilonCC);
            }
        }
        return true;
    }

    @Override
    public Set<Token> getStates() {
        return this.states;
    }

    @Override
    public Set<Token> getInitialStates() {
        return this.initialStates;
    }

    @Override
    public Set<Token> getFinalStates() {
        return this.finalStates;
    }

    @Override
    public Map<Token, List<Tuple2<CC, Token>>> getTransitions() {
        return this.transitions;
    }

    /**
     * Appends to the source's list and creates the list on first use; repeated edges are not
     * filtered out.
     */
    @Override
    public void addTransition(Token from, CC symbol, Token to) {
        Tuple2<CC, Token> outEdge = new Tuple2<>(symbol, to);
        if(this.transitions.get(from) == null){
            ArrayList<Tuple2<CC, Token>> list = new ArrayList<>();
            list.add(outEdge);
            this.transitions.put(from, list);
        }
        else {
            List<Tuple2<CC, Token>> list = this.transitions.get(from);
            list.add(outEdge);
        }
    }

}
