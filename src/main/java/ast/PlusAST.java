/*
 * Represents one-or-more repetition of a sub-expression, with a lazy flag, and rebuilds that
 * repetition around each transformed body. The Glushkov pass keeps the body's first and last sets
 * and adds a loop from the last positions back to the first ones.
 */
package ast;

import cc.CC;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import nca.GlushkovSetsNCA;
import nca.predicate.CntPredicate;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

public class PlusAST extends AST {
    public final AST r;
    public final boolean lazy;

    public PlusAST(AST r, boolean lazy) {
        this.r = r;
        this.lazy = lazy;
        // One or more copies accept empty only if a single copy does.
        this.acceptsEps = r.acceptsEps;
    }
    public PlusAST(AST r) {
        this.r = r;
        this.lazy = false;
        this.acceptsEps = r.acceptsEps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlusAST plusAST = (PlusAST) o;
        // Equality and hash both include lazy, so a+ and a+? are distinct nodes.
        return lazy == plusAST.lazy && Objects.equals(r, plusAST.r);
    }

    @Override
    public int hashCode() {
        return Objects.hash(r, lazy);
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        sb.append('(').append(r.toRegex()).append(")+");
        return sb.toString();
    }

    @Override
    public String toString() {
        if(lazy) return r.toString() + "+?";
        return r.toString() + "+";
    }

    @Override
    public List<AST> getApproxASTs() {
        List<AST> ret = new ArrayList<>();
        List<AST> asts = r.getApproxASTs();
        for (AST ast : asts) {
            // The one-argument constructor is used here, so each variant has lazy set to false.
            ret.add(new PlusAST(ast));
        }
        return ret;
    }

    @Override
    public AST getNoCntAST() {
        return new PlusAST(r.getNoCntAST());
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        Tuple2<GlushkovSetsNCA, Integer> t = r.GlushkovPassNCA(startID);
        GlushkovSetsNCA g = t.getA();

        Set<Tuple2<CC, CntUpdate>> start = g.getStartSymbols();
        Set<Tuple2<CC, CntPredicate>> end = g.getEndSymbols();
        // Pairs built from the body's end set and start set let a match re-enter the body after
        // finishing a copy; for example, for (ab)+ the loop pairs b with a.
        var product = GlushkovSetsNCA.product(g.getEndSymbols(), g.getStartSymbols());
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = GlushkovSetsNCA.union(g.getFollowSymbols(), product);

        return new Tuple2<GlushkovSetsNCA, Integer>(
                new GlushkovSetsNCA(start, end, pairs, g.isAcceptsEps())
                , t.getB()
        );
    }

    @Override
    public AST rewritePass() {

        // Goes through the AST.plus factory rather than the constructor, keeping the lazy flag.
        return AST.plus(r.rewritePass(), lazy);
    }
}
