/*
 * Stores the Glushkov start, end and follow sets of a counter regex as tuples of CC with counter
 * updates and predicates, plus a flag for whether the regex accepts the empty string. Static
 * helpers build and combine these sets: product and productCnt pair every end entry with every
 * start entry to make follow entries, and union merges sets in place. updateCntTransitions is a
 * last pass that replaces any null update or predicate in follow entries with CUCopy or CPTrue.
 */
package nca;

import cc.CC;

import java.util.HashSet;
import java.util.Set;

import nca.predicate.CPLt;
import nca.predicate.CPTrue;
import nca.predicate.CntPredicate;
import nca.update.CUCopy;
import nca.update.CUIncr1;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

/**
 * Glushkov sets (start, end and follow symbols) of a regex with counters, used for building a {@link GlushkovNCA}.
 */
public class GlushkovSetsNCA {
    Set<Tuple2<CC , CntUpdate>> startSymbols;                                                // First^kappa_R(phi)
    Set<Tuple2<CC , CntPredicate>> endSymbols;                                               // Last^kappa_R(phi)
    /**
     * Entries are ordered (from CC, to CC, update, predicate), so the update comes before the
     * predicate, unlike NCA transition tuples, which put the predicate first.
     */
    Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> followSymbols;                           // Follow^kappa_R(phi)
    boolean acceptsEps;                                                                // R accepts empty string or not
    public boolean isAcceptsEps() {
        return acceptsEps;
    }

    public GlushkovSetsNCA(){
        this.startSymbols = new HashSet<Tuple2<CC , CntUpdate>>();
        this.endSymbols = new HashSet<Tuple2<CC , CntPredicate>>();
        this.followSymbols = new HashSet<Tuple4<CC , CC , CntUpdate , CntPredicate>>();
        this.acceptsEps = false;
    }
    /**
     * Keeps the given sets by reference, so later changes made through union or the getters act on
     * the caller's sets.
     */
    public GlushkovSetsNCA(Set<Tuple2<CC , CntUpdate>> startSymbols,
                           Set<Tuple2<CC , CntPredicate>> endSymbols,
                           Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> followSymbols,
                           boolean acceptsEps){
        this.startSymbols = startSymbols;
        this.endSymbols = endSymbols;
        this.followSymbols = followSymbols;
        this.acceptsEps = acceptsEps;
    }

    public Set<Tuple2<CC , CntUpdate>> getStartSymbols(){
        return startSymbols;
    }

    public Set<Tuple2<CC , CntPredicate>> getEndSymbols(){
        return endSymbols;
    }

    public Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> getFollowSymbols(){
        return followSymbols;
    }
    /**
     * Get the union $s1 \cup s2$ of two sets $s1$ and $s2$
     * @param s1 the first set
     * @param s2 the second set
     */
    public static <T> Set<T> union(Set<T> s1 , Set<T> s2){
        // Mutates s1 by adding every element of s2 and returns s1 itself, so a caller that still
        // needs the original s1 must pass a copy.
        s1.addAll(s2);
        return s1;
    }
    /**
     * Get the product $s1 \times s2$ of two sets $s1$ and $s2$
     * @param s1 set one
     * @param s2 set two
     */
    public static Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> product(Set<Tuple2<CC , CntPredicate>> s1, Set<Tuple2<CC , CntUpdate>> s2){
        // Pairs each end entry of s1 with each start entry of s2 as (end CC, start CC, start
        // update, end predicate); if either set is empty, the result is empty.
        Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> s = new HashSet<Tuple4<CC , CC , CntUpdate , CntPredicate>>();
        for(Tuple2<CC , CntPredicate> t1: s1){
            for(Tuple2<CC , CntUpdate> t2: s2){
                CntPredicate pred = t1.getB();
                CntUpdate update = t2.getB();
                s.add(new Tuple4<CC , CC , CntUpdate , CntPredicate>(t1.getA() , t2.getA() , update , pred));
            }
        }
        return s;
    }

    /**
     * Like product, but both counter parts must be null, and each pair is stamped with a fresh
     * CUIncr1 and CPLt(cnt). For example, cnt 3 with s1 {(a, null)} and s2 {(b, null)} gives {(a,
     * b, CUIncr1, cnt < 3)}; cnt must be positive, as CPLt asserts.
     */
    public static Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> productCnt(Set<Tuple2<CC , CntPredicate>> s1, Set<Tuple2<CC , CntUpdate>> s2, int cnt){
        Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> s = new HashSet<Tuple4<CC , CC , CntUpdate , CntPredicate>>();
        for(Tuple2<CC , CntPredicate> t1: s1){
            for(Tuple2<CC , CntUpdate> t2: s2){
                assert t1.getB() == null && t2.getB() == null;
                s.add(new Tuple4<CC , CC , CntUpdate , CntPredicate>(t1.getA() , t2.getA() , new CUIncr1() , new CPLt(cnt)));
            }
        }
        return s;
    }


    /**
     * Returns a new set and leaves the input untouched; in it a null predicate becomes CPTrue and
     * a null update becomes CUCopy, so every entry carries both.
     */
    public static Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> updateCntTransitions(Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> transitions){
        Set<Tuple4<CC , CC , CntUpdate , CntPredicate>> new_transitions = new HashSet<>();
        for (Tuple4<CC , CC , CntUpdate , CntPredicate> t: transitions){
            CntUpdate update = t.getC();
            CntPredicate pred = t.getD();
            if(pred == null) pred = new CPTrue();
            if(update == null) update = new CUCopy();
            new_transitions.add(new Tuple4<>(t.getA(), t.getB(), update, pred));
        }
        return new_transitions;
    }
}
