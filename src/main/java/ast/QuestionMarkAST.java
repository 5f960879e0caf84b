/*
 * Represents an optional sub-expression: every pass recurses into the body and wraps the result
 * again in an optional node. The Glushkov sets are the body's unchanged; only the empty-match flag
 * is forced on.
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

public class QuestionMarkAST extends AST {
    public final AST r;

    public QuestionMarkAST(AST r) {
        this.r = r;
        // Skipping the body always matches the empty string, whatever the body accepts.
        this.acceptsEps = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuestionMarkAST that = (QuestionMarkAST) o;
        return Objects.equals(r, that.r);
    }

    @Override
    public int hashCode() {
        return Objects.hash(r);
    }

    @Override
    public String toString() {
        return r.toString() + "?";
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        sb.append('(').append(r.toRegex()).append(")?");
        return sb.toString();
    }

    @Override
    public List<AST> getApproxASTs() {
        List<AST> ret = new ArrayList<>();
        // Each approximation of the body yields exactly one optional variant, so an empty body
        // list gives an empty result.
        for (AST ast : r.getApproxASTs()) {
            ret.add(new QuestionMarkAST(ast));
        }
        return ret;
    }

    @Override
    public AST getNoCntAST() {
        return new QuestionMarkAST(r.getNoCntAST());
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        Tuple2<GlushkovSetsNCA, Integer> t = r.GlushkovPassNCA(startID);
        GlushkovSetsNCA g = t.getA();

        Set<Tuple2<CC, CntUpdate>> start = g.getStartSymbols();
        Set<Tuple2<CC, CntPredicate>> end = g.getEndSymbols();
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = g.getFollowSymbols();

        // No follow pairs are added, since the optional part runs at most once; for example, (ab)?
        // keeps only the pair a then b.
        return new Tuple2<GlushkovSetsNCA, Integer>(
                new GlushkovSetsNCA(start, end, pairs, true)
                , t.getB()
        );
    }

    @Override
    public AST rewritePass() {
        return AST.questionMark(r.rewritePass());
    }
}
