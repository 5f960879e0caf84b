/*
 * Decides whether a token NFA is cnt-ambiguous, meaning whether one input word can lead to two
 * tokens that share a state but carry different non-null counter values. Each search runs
 * breadth-first over ordered pairs of tokens, starting from the initial token paired with itself.
 * It steps both components together along transitions whose character classes intersect. A pair
 * and its mirror image are treated as one. The variants return a boolean, a witness string, a
 * count of explored pairs, or a result restricted to one state. getAmbiguousStates runs the
 * per-state check over every counter-carrying state ID.
 */
package nca;

import cc.CC;
import cc.EmptyCC;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

import nfa.Token;
import nfa.TokenNFA;

import util.Tuple2;
import util.Visualize;

// cnt-ambiguity checker based on a breadth-first search over pairs of tokens
public class CntAmbiguityChecker {

    /**
     * An ordered pair: (a, b) and (b, a) are unequal, so the searches check the mirrored pair
     * themselves to avoid exploring both orders.
     */
    private static class TokenPair {
        final Token token1;
        final Token token2;

        TokenPair(Token token1, Token token2) {
            this.token1 = token1;
            this.token2 = token2;
        }

        @Override
        public boolean equals(Object obj) {
            // Objects.equals lets either component be null without throwing.
            return (obj instanceof TokenPair) && Objects.equals(((TokenPair) obj).token1, token1)
                    && Objects.equals(((TokenPair) obj).token2, token2);
        }

        @Override
        public int hashCode() {
            return Objects.hash(token1, token2);
        }

        @Override
        public String toString() {
            return token1 + ", " + token2;
        }
    }

    /**
     * Returns true as soon as a conflict is found, and false once every reachable pair has been
     * expanded.
     */
    public static boolean isCntAmbiguous(TokenNFA nfa) {
        Set<TokenPair> visited = new HashSet<>();
        Queue<TokenPair> queue = new LinkedList<>();
        // The assertion only runs with assertions enabled; otherwise the first element of the
        // initial-state set is used whatever its size.
        assert (nfa.initialStates.size() == 1);
        Token token0 = nfa.initialStates.iterator().next();
        TokenPair tp0 = new TokenPair(token0, token0);
        visited.add(tp0);
        queue.add(tp0);
        while (queue.size() > 0) {
            TokenPair tokenPair = queue.poll();
            Token token1 = tokenPair.token1;
            Token token2 = tokenPair.token2;
            List<Tuple2<CC, Token>> token1_transitions = nfa.getTransitions().get(token1);
            List<Tuple2<CC, Token>> token2_transitions = nfa.getTransitions().get(token2);
            // A token with no entry in the transition map has no successors, so the pair cannot be
            // extended and is simply dropped.
            if (token1_transitions == null || token2_transitions == null) {
                continue;
            }
            for (Tuple2<CC, Token> token1_transition : token1_transitions) {
                for (Tuple2<CC, Token> token2_transition : token2_transitions) {
                    Token to1 = token1_transition.getB();
                    Token to2 = token2_transition.getB();
                    TokenPair tp = new TokenPair(to1, to2);
                    // Rejecting already-seen pairs before intersecting the character classes
                    // avoids the cost of the intersection for repeats.
                    if (visited.contains(tp)) {
                        continue;
                    }
                    CC leftCC = token1_transition.getA();
                    CC rightCC = token2_transition.getA();
                    CC commonCC = CC.intersection(leftCC, rightCC);
                    // An empty intersection means no single character drives both tokens at once,
                    // so the two runs cannot stay on the same word.
                    if (commonCC instanceof EmptyCC) {
                        continue;
                    }
                    // Both runs landing on the same token cannot disagree there, so the pair is
                    // enqueued without the conflict or mirror checks.
                    if (to1.equals(to2)) {
                        visited.add(tp);
                        queue.add(tp);
                        continue;
                    }
                    // Conflict test: same underlying state, both counters present, counter values
                    // differ. A null counter on either side is never a conflict.
                    if (to1.st.equals(to2.st)) {
                        if (to1.cnt != null && to2.cnt != null) {
                            if (!to1.cnt.equals(to2.cnt)) {
                                return true;
                            }
                        }
                    }
                    // If (to2, to1) was already queued, this pair would explore the same
                    // successors mirrored, so it is skipped.
                    TokenPair symmetricTP = new TokenPair(to2, to1);
                    if (visited.contains(symmetricTP)) {
                        continue;
                    }
                    visited.add(tp);
                    queue.add(tp);
                }
            }
        }

        return false;
    }

    /**
     * Records how the pair to was reached, keeping the edge with the smallest character. For
     * example, if to was first reached with 'c' and later with 'a', the entry is replaced by the
     * 'a' edge. A later 'c' edge would not replace it.
     */
    public static void updateParents(CC cc, Map<TokenPair, Tuple2<TokenPair, Character>> parents, TokenPair from, TokenPair to) {
        char smallestChar = cc.getSmallestChar();
        // The stored Character is unboxed, so the comparison is by char code.
        if (!parents.containsKey(to) || parents.get(to).getB() > smallestChar) {
            parents.put(to, new Tuple2<>(from, smallestChar));
        }
    }

    // returns a witness string for cnt-ambiguity, or null if there is none
    public static String getCntAmbiguityWitness(TokenNFA nfa) {
        Set<TokenPair> visited = new HashSet<>();
        Queue<TokenPair> queue = new LinkedList<>();
        assert (nfa.initialStates.size() == 1);
        Token token0 = nfa.initialStates.iterator().next();
        TokenPair tp0 = new TokenPair(token0, token0);
        visited.add(tp0);
        queue.add(tp0);
        Map<TokenPair, Tuple2<TokenPair, Character>> parents = new HashMap<>();
        while (queue.size() > 0) {
            TokenPair tokenPair = queue.poll();
            Token token1 = tokenPair.token1;
            Token token2 = tokenPair.token2;
            List<Tuple2<CC, Token>> token1_transitions = nfa.getTransitions().get(token1);
            List<Tuple2<CC, Token>> token2_transitions = nfa.getTransitions().get(token2);
            if (token1_transitions == null || token2_transitions == null) {
                continue;
            }
            for (Tuple2<CC, Token> token1_transition : token1_transitions) {
                for (Tuple2<CC, Token> token2_transition : token2_transitions) {
                    Token to1 = token1_transition.getB();
                    Token to2 = token2_transition.getB();
                    CC leftCC = token1_transition.getA();
                    CC rightCC = token2_transition.getA();
                    // Unlike isCntAmbiguous, the intersection comes before the visited check,
                    // because updateParents needs commonCC even for pairs already seen.
                    CC commonCC = CC.intersection(leftCC, rightCC);
                    if (commonCC instanceof EmptyCC) {
                        continue;
                    }
                    TokenPair tp = new TokenPair(to1, to2);
                    if (visited.contains(tp)) {
                        // Already-seen pairs are not re-queued, but a smaller character on this
                        // edge may still replace their recorded parent.
                        updateParents(commonCC, parents, tokenPair, tp);
                        continue;
                    }
                    if (to1.equals(to2)) {
                        updateParents(commonCC, parents, tokenPair, tp);
                        visited.add(tp);
                        queue.add(tp);
                        continue;
                    }
                    if (to1.st.equals(to2.st)) {
                        if (to1.cnt != null && to2.cnt != null) {
                            if (!to1.cnt.equals(to2.cnt)) {
                                // build the witness string by walking the parents back to the start pair
                                Stack<String> trace = new Stack<>();
                                // The conflicting character is pushed first, so that after the
                                // stack reversal it ends the witness.
                                trace.add(Visualize.visualize(commonCC.getSmallestChar()));
                                TokenPair cur = tokenPair;
                                // Walks back from the current pair. Each parent edge pushes the
                                // character that led into that pair. For tp0 -'a'-> P1 -'b'-> P2
                                // with conflict char 'c' from P2, the stack holds c, b, a, and
                                // popping gives "abc".
                                while (parents.containsKey(cur)) {
                                    Tuple2<TokenPair, Character> edge = parents.get(cur);
                                    cur = edge.getA();
                                    trace.add(Visualize.visualize(edge.getB()));
                                }
                                assert(cur.equals(tp0));
                                StringBuilder sb = new StringBuilder();
                                while (trace.size() > 0) {
                                    sb.append(trace.pop());
                                }
                                return sb.toString();
                            }
                        }
                    }
                    TokenPair symmetricTP = new TokenPair(to2, to1);
                    if (visited.contains(symmetricTP)) {
                        continue;
                    }
                    // The parent is recorded only for pairs actually enqueued here. Mirrored
                    // duplicates skipped just above get no entry.
                    updateParents(commonCC, parents, tokenPair, tp);
                    visited.add(tp);
                    queue.add(tp);
                }
            }
        }

        return null;
    }

    // profile the search for ambiguity -- gather pair-count
    public static Tuple2<Boolean, Long> countExploredPairs(TokenNFA nfa) {
        // Counts pairs added to the queue, not including the starting pair. On an early return,
        // the count reflects only the pairs explored up to the conflict.
        long pairCnt = 0;
        Set<TokenPair> visited = new HashSet<>();
        Queue<TokenPair> queue = new LinkedList<>();
        assert (nfa.initialStates.size() == 1);
        Token token0 = nfa.initialStates.iterator().next();
        TokenPair tp0 = new TokenPair(token0, token0);
        visited.add(tp0);
        queue.add(tp0);
        while (queue.size() > 0) {
            TokenPair tokenPair = queue.poll();
            Token token1 = tokenPair.token1;
            Token token2 = tokenPair.token2;
            List<Tuple2<CC, Token>> token1_transitions = nfa.getTransitions().get(token1);
            List<Tuple2<CC, Token>> token2_transitions = nfa.getTransitions().get(token2);
            if (token1_transitions == null || token2_transitions == null) {
                continue;
            }
            for (Tuple2<CC, Token> token1_transition : token1_transitions) {
                for (Tuple2<CC, Token> token2_transition : token2_transitions) {
                    Token to1 = token1_transition.getB();
                    Token to2 = token2_transition.getB();
                    TokenPair tp = new TokenPair(to1, to2);
                    if (visited.contains(tp)) {
                        continue;
                    }
                    CC leftCC = token1_transition.getA();
                    CC rightCC = token2_transition.getA();
                    CC commonCC = CC.intersection(leftCC, rightCC);
                    if (commonCC instanceof EmptyCC) {
                        continue;
                    }
                    if (to1.equals(to2)) {
                        pairCnt++;
                        visited.add(tp);
                        queue.add(tp);
                        continue;
                    }
                    if (to1.st.equals(to2.st)) {
                        if (to1.cnt != null && to2.cnt != null) {
                            if (!to1.cnt.equals(to2.cnt)) {
                                return new Tuple2<>(true, pairCnt);
                            }
                        }
                    }
                    TokenPair symmetricTP = new TokenPair(to2, to1);
                    if (visited.contains(symmetricTP)) {
                        continue;
                    }
                    pairCnt++;
                    visited.add(tp);
                    queue.add(tp);
                }
            }
        }

        return new Tuple2<>(false, pairCnt);
    }

    /**
     * Same search as isCntAmbiguous, but only a conflict on the state with ID sID ends it.
     * Conflicts on other states fall through and the pair is explored like any other.
     */
    public static boolean isStateCntAmbiguous(TokenNFA nfa, int sID) {
        Set<TokenPair> visited = new HashSet<>();
        Queue<TokenPair> queue = new LinkedList<>();
        assert (nfa.initialStates.size() == 1);
        Token token0 = nfa.initialStates.iterator().next();
        TokenPair tp0 = new TokenPair(token0, token0);
        visited.add(tp0);
        queue.add(tp0);
        while (queue.size() > 0) {
            TokenPair tokenPair = queue.poll();
            Token token1 = tokenPair.token1;
            Token token2 = tokenPair.token2;
            List<Tuple2<CC, Token>> token1_transitions = nfa.getTransitions().get(token1);
            List<Tuple2<CC, Token>> token2_transitions = nfa.getTransitions().get(token2);
            if (token1_transitions == null || token2_transitions == null) {
                continue;
            }
            for (Tuple2<CC, Token> token1_transition : token1_transitions) {
                for (Tuple2<CC, Token> token2_transition : token2_transitions) {
                    Token to1 = token1_transition.getB();
                    Token to2 = token2_transition.getB();
                    TokenPair tp = new TokenPair(to1, to2);
                    if (visited.contains(tp)) {
                        continue;
                    }
                    CC leftCC = token1_transition.getA();
                    CC rightCC = token2_transition.getA();
                    CC commonCC = CC.intersection(leftCC, rightCC);
                    if (commonCC instanceof EmptyCC) {
                        continue;
                    }
                    if (to1.equals(to2)) {
                        visited.add(tp);
                        queue.add(tp);
                        continue;
                    }
                    if (to1.st.equals(to2.st)) {
                        if (to1.cnt != null && to2.cnt != null) {
                            if (!to1.cnt.equals(to2.cnt)) {
                                // A conflict on a different state is not returned. The pair
                                // continues to the mirror check and may be enqueued.
                                if (to1.st.stateID == sID) {
                                    return true;
                                }
                            }
                        }
                    }
                    TokenPair symmetricTP = new TokenPair(to2, to1);
                    if (visited.contains(symmetricTP)) {
                        continue;
                    }
                    visited.add(tp);
                    queue.add(tp);
                }
            }
        }

        return false;
    }

    /**
     * Collects the IDs of counter states for which a conflict is found.
     */
    public static Set<Integer> getAmbiguousStates(TokenNFA nfa) {
        Set<Integer> ambiguousStates = new HashSet<>();
        Set<Integer> visited = new HashSet<>();
        for (Token token : nfa.states) {
            int id = token.st.stateID;
            // Several tokens can share one state ID, so the ID set ensures each state is checked
            // once. Tokens without a counter are skipped.
            if (token.cnt != null && !visited.contains(id)) {
                visited.add(id);
                TokenNFA nfa_approx = nfa.approxTokenNFA(id);
                // A state is added only if the check succeeds first on the automaton returned by
                // approxTokenNFA(id) and then on the full automaton. A failure on the first check
                // skips the second search.
                if (isStateCntAmbiguous(nfa_approx, id)) {
                    if (isStateCntAmbiguous(nfa, id)) {
                        ambiguousStates.add(id);
                    }
                }
            }
        }
        return ambiguousStates;
    }
}
