/*
 * Represents r repeated exactly cnt times and encodes it with one counter instead of unrolling r.
 * Start symbols carry a CUSet0 update. r's inner follow pairs are passed through
 * updateCntTransitions, and end-to-start loop pairs come from productCnt with cnt-1. End symbols
 * require CPEq(cnt-1). GlushkovPassNCA saves its start ID so that getStIDs can later rerun the
 * pass and list the positions of r.
 */
package ast;

import cc.CC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import nca.GlushkovSetsNCA;
import nca.predicate.CPEq;
import nca.predicate.CntPredicate;
import nca.update.CUSet0;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

/**
 * AST for counting exactly cnt numbers of regex r.
 */
public class CountAST extends AST{
    public final AST r;
    public final int cnt;
    
    protected CountAST(AST r, int cnt) {
        // Counts of 0, 1 and below are rejected; for cnt ≥ 2 the node accepts empty exactly when r
        // does.
        if (cnt <= 1) throw new IllegalStateException("CountAST cnt cannot <= 1");
        this.r = r;
        this.cnt = cnt;
        this.acceptsEps = r.acceptsEps;
    }

    public AST getR() {
        return r;
    }

    public int getCnt() {
        return cnt;
    }

    @Override
    public String toString() {
        return r.toString() +" {" + cnt + "} ";
    }


    @Override
    public int hashCode() {
        return Objects.hash(r.hashCode(), cnt, "CountAST");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CountAST && ((CountAST) obj).r.equals(r) && ((CountAST) obj).cnt == cnt;
    }

    @Override
    public List<AST> getApproxASTs() {
        List<AST> asts = new ArrayList<>();
        // A counted node is its own single approximation; the assert expects r to yield no
        // approximations of its own.
        assert (this.r.getApproxASTs().size() == 0);
        asts.add(this);
        return asts;
    }

    @Override
    public AST getNoCntAST() {
        // The counter-free form drops the exact count, e.g. (ab){3} becomes (ab)+.
        return AST.plus(r);
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        sb.append('(').append(r.toRegex()).append("){").append(cnt).append("}");
        return sb.toString();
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
            // Example: cnt = 3 gives the end predicate CPEq(2).
            end.add(new Tuple2<>(e.getA(), new CPEq(cnt - 1)));
        }

        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> product =
                GlushkovSetsNCA.productCnt(gp.getA().getEndSymbols(), gp.getA().getStartSymbols(), cnt-1);
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> new_pairs =
                GlushkovSetsNCA.updateCntTransitions(gp.getA().getFollowSymbols());
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = GlushkovSetsNCA.union(new_pairs, product);

        return new Tuple2<>(new GlushkovSetsNCA(start, end, pairs, gp.getA().isAcceptsEps()), gp.getB());
    }

    @Override
    public AST rewritePass() {
        return AST.count(this.r.rewritePass(), this.cnt);
    }

    private Integer lastStartID = null;

    /**
     * Method to get the StIDs of the NCA in the generation of the Glushkov Product NCA.
     */
    public HashSet<Integer> getStIDs() {
        HashSet<Integer> ret = new HashSet<>();
        assert (lastStartID != null);

        // getStIDs must come after at least one GlushkovPassNCA call. It reruns the pass from the
        // saved ID and returns [lastStartID, next free ID); e.g. start 5 with r using three
        // positions gives {5, 6, 7}.
        Tuple2<GlushkovSetsNCA, Integer> gp = GlushkovPassNCA(lastStartID);
        for (int i = lastStartID; i < gp.getB(); i++) {
            ret.add(i);
        }

        return ret;
    }
}
