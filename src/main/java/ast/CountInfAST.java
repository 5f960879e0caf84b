/*
 * Represents r repeated at least min times with no upper bound. It has no counter encoding of its
 * own: GlushkovPassNCA rebuilds it as r counted min times followed by r starred and numbers that
 * tree. The counter-free form is r's counter-free form under star or plus.
 */
package ast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import nca.GlushkovSetsNCA;

import util.Tuple2;

/**
 *
 * AST for counting at least min numbers of regex r.
 */
public class CountInfAST extends AST{
    public final AST r;
    public final int min;
    public final boolean lazy;

    public CountInfAST(AST r, int min) {
        this.r = r;
        this.min = min;
        // Accepts empty when zero repetitions are allowed or when r itself accepts empty.
        this.acceptsEps = min == 0 || r.acceptsEps;
        this.lazy = false;
    }

    public CountInfAST(AST r, int min, boolean lazy) {
        this.r = r;
        this.min = min;
        this.acceptsEps = min == 0 || r.acceptsEps;
        this.lazy = lazy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CountInfAST that = (CountInfAST) o;
        // Unlike CountBoundAST, lazy takes part in both equals and hashCode here.
        return min == that.min && lazy == that.lazy && Objects.equals(r, that.r);
    }

    @Override
    public int hashCode() {
        return Objects.hash(r, min, lazy);
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        sb.append('(').append(r.toRegex()).append("){").append(min).append(',').append("+inf").append("}");
        return sb.toString();
    }

    @Override
    public String toString() {
        if (lazy) {
            return r.toString() +" {" + min + "," + "+inf" + "}? ";
        }else{
            return r.toString() +" {" + min + "," + "+inf" + "} ";
        }
    }

    @Override
    public List<AST> getApproxASTs() {
        List<AST> ret = new ArrayList<>();
        List<AST> asts = r.getApproxASTs();
        for (AST ast : asts) {
            // Each approximation of r is wrapped in a star, and the node itself is appended last,
            // so the list is never empty.
            ret.add(new StarAST(ast));
        }
        ret.add(this);
        return ret;
    }

    @Override
    public AST getNoCntAST() {
        if (this.min == 0) {
            return AST.star(r.getNoCntAST());
        }
        return AST.plus(r.getNoCntAST());
    }

    private Integer lastStartID = null;
     public HashSet<Integer> getStIDs() {
        HashSet<Integer> ret = new HashSet<>();
        assert (lastStartID != null);

        // Call after GlushkovPassNCA. The IDs cover both copies of r in the expanded tree, because
        // both are numbered from the saved start.
        Tuple2<GlushkovSetsNCA, Integer> gp = GlushkovPassNCA(lastStartID);
        for (int i = lastStartID; i < gp.getB(); i++) {
            ret.add(i);
        }

        return ret;
    }

     @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
         this.lastStartID = startID;

         // Example: min 3 gives concat(count(r, 3), star(r)). r is numbered twice, once inside the
         // count and once inside the star.
         AST concatAST = AST.concat(AST.count(this.r, min), AST.star(this.r));
         return concatAST.GlushkovPassNCA(startID);
     }

    @Override
    public AST rewritePass() {
        return new CountInfAST(this.r.rewritePass(), this.min, this.lazy);
    }
}
