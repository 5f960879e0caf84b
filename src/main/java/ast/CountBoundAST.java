/*
 * Represents r repeated between min and max times, encoded like exact counting with one counter.
 * Starts carry CUSet0, r's inner pairs go through updateCntTransitions, and end-to-start loops
 * come from productCnt with max-1. Ends carry a CPRange over the counter. The lazy flag is kept by
 * rewritePass and shown by toString, but it does not affect equals, hashCode, regex text or the
 * Glushkov sets. getStIDs relies on the ID saved by the last GlushkovPassNCA call.
 */
package ast;

import cc.CC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import nca.GlushkovSetsNCA;
import nca.predicate.CPRange;
import nca.predicate.CntPredicate;
import nca.update.CUSet0;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

/**
 *
 * AST for counting between min and max numbers of regex r.
 * a{n1,n2}: r.min n1, r.max n2
 * a{,n2}: r.min 0 r.max n2
 */

public class CountBoundAST extends AST{
    public final AST r;
    public final int min;
    public final int max;
    public final boolean lazy;

    protected CountBoundAST(AST r, int min, int max) {
        // Rejected: min ≥ max, negative min, and the pairs {0,1} and {1,2}. For example {2,5} and
        // {0,3} pass, while {3,3} and {4,2} throw.
        if (min >= max || (min == 0 && max ==1) || (min == 1 && max == 2) || min < 0) throw new IllegalStateException("Invalid min-max pair");
        this.r = r;
        this.min = min;
        this.max = max;
        // With min 0, zero repetitions are allowed, so the node accepts empty whatever r is.
        if (min == 0) {
            this.acceptsEps = true;
        }else{
            this.acceptsEps = r.acceptsEps;
        }
        this.lazy = false;
    }

    /**
     * Applies the same checks as the two-argument constructor, which fixes lazy to false.
     */
    protected CountBoundAST(AST r, int min, int max, boolean lazy) {
        if (min >= max || (min == 0 && max ==1) || (min == 1 && max == 2) || min < 0) throw new IllegalStateException("Invalid min-max pair");
        this.r = r;
        this.min = min;
        this.max = max;
        if (min == 0) {
            this.acceptsEps = true;
        }else{
            this.acceptsEps = r.acceptsEps;
        }
        this.lazy = lazy;
    }

    public boolean isLazy() {
        return lazy;
    }

    public AST getR() {
        return r;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        sb.append('(').append(r.toRegex()).append("){").append(min).append(',').append(max).append("}");
        return sb.toString();
    }

    @Override
    public String toString() {
        if (lazy) {
            return r.toString() +" {" + min + "," + max + "}? ";
        }else{
            return r.toString() +" {" + min + "," + max + "} ";
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(r.hashCode(), min, max, "CountBoundAST");
    }

    @Override
    public boolean equals(Object obj) {
        // lazy is not compared, so greedy and lazy nodes with equal r, min and max are equal.
        return obj instanceof CountBoundAST && ((CountBoundAST) obj).r.equals(r) &&
                ((CountBoundAST) obj).min == min && ((CountBoundAST) obj).max == max;
    }

    @Override
    public List<AST> getApproxASTs() {
        List<AST> asts = new ArrayList<>();
        assert (this.r.getApproxASTs().size() == 0);
        asts.add(this);
        return asts;
    }

    @Override
    public AST getNoCntAST() {
        // Example: (ab){0,4} becomes (ab)*, while (ab){2,4} becomes (ab)+.
        if (this.min == 0) {
            return AST.star(r);
        }
        return AST.plus(r);
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        this.lastStartID = startID;
        Tuple2<GlushkovSetsNCA, Integer> gp = r.GlushkovPassNCA(startID);

        Set<Tuple2<CC, CntUpdate>> start = new HashSet<>();
        for (Tuple2<CC, CntUpdate> e : gp.getA().getStartSymbols()) {
            start.add(new Tuple2<>(e.getA(), new CUSet0()));
        }

        Set<Tuple2<CC, CntPredicate>> end = new HashSet<>();
        for (Tuple2<CC, CntPredicate> e : gp.getA().getEndSymbols()) {
            // The lower bound is offset by one, as cnt-1 is in CountAST. Example: {3,5} gives
            // CPRange(2, 5), and {0,5} gives CPRange(0, 5).
            if (min == 0) {
                end.add(new Tuple2<>(e.getA(), new CPRange(0, max)));
            }else{
                end.add(new Tuple2<>(e.getA(), new CPRange(min-1, max)));
            }
        }

        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> product =
                GlushkovSetsNCA.productCnt(gp.getA().getEndSymbols(), gp.getA().getStartSymbols(), max-1);
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> new_pairs =
                GlushkovSetsNCA.updateCntTransitions(gp.getA().getFollowSymbols());
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = GlushkovSetsNCA.union(new_pairs, product);

        // The resulting sets accept empty if r does or if min is 0, which agrees with acceptsEps
        // set in the constructor.
        return new Tuple2<>(new GlushkovSetsNCA(start, end, pairs, gp.getA().isAcceptsEps() || min == 0), gp.getB());
    }

    @Override
    public AST rewritePass() {
        return AST.count(this.r.rewritePass(), this.min, this.max, this.lazy);
    }

    private Integer lastStartID = null;

    /**
     * Method to get the StIDs of the NCA in the generation of the Glushkov Product NCA.
     */
    public HashSet<Integer> getStIDs() {
        HashSet<Integer> ret = new HashSet<>();
        assert (lastStartID != null);

        // Same contract as in CountAST: call after GlushkovPassNCA; returns the IDs from the saved
        // start up to the next free ID.
        Tuple2<GlushkovSetsNCA, Integer> gp = GlushkovPassNCA(lastStartID);
        for (int i = lastStartID; i < gp.getB(); i++) {
            ret.add(i);
        }

        return ret;
    }

}
