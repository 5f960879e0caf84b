/*
 * Models an alternation of two sub-expressions and supplies what the other passes need from a
 * node: regex text, equality, counter-free and approximate variants, and Glushkov sets. Each
 * operation recurses into r1 and r2 and recombines the results, mostly through the AST.or factory.
 * The Glushkov pass runs r1 before r2 and passes the integer result between them.
 */
package ast;

import cc.CC;
import cc.EpsilonCC;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import nca.GlushkovSetsNCA;
import nca.predicate.CntPredicate;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

public class OrAST extends AST {
    public final AST r1;
    public final AST r2;

    public int id1, id2;

    protected OrAST(AST r1, AST r2) {
        this.r1 = r1;
        this.r2 = r2;
        // The alternation matches the empty string whenever either branch does.
        acceptsEps = r1.acceptsEps || r2.acceptsEps;
    }

    public AST getR1() {
        return r1;
    }

    public AST getR2() {
        return r2;
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        // An epsilon branch is printed as an optional group rather than an empty alternative:
        // eps|a and a|eps both give (a)?, and eps|eps gives the empty string.
        if (r1 instanceof CCAST ccAST1 && ccAST1.cc instanceof EpsilonCC) {
            if (r2 instanceof CCAST ccAST2 && ccAST2.cc instanceof EpsilonCC) {
                return "";
            } else {
                sb.append('(').append(r2.toRegex()).append(")?");
                return sb.toString();
            }
        }
        if (r2 instanceof CCAST ccAST2 && ccAST2.cc instanceof EpsilonCC) {
            sb.append('(').append(r1.toRegex()).append(")?");
            return sb.toString();
        }

        sb.append('(').append(r1.toRegex()).append('|').append(r2.toRegex()).append(')');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // The class-name tag keeps an OrAST from hashing like another node kind built over the
        // same two children.
        return Objects.hash(r1.hashCode(), r2.hashCode(), "OrAST");
    }

    @Override
    public String toString() {
        return r1.toString() + "|" + r2.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Order-sensitive, so a|b and b|a are not equal.
        return obj instanceof OrAST && ((OrAST) obj).r1.equals(r1) && ((OrAST) obj).r2.equals(r2);
    }

    @Override
    public List<AST> getApproxASTs() {
        List<AST> ret = new ArrayList<>();
        List<AST> r1ASTs = r1.getApproxASTs();
        List<AST> r2ASTs = r2.getApproxASTs();
        AST r1NoCnt = r1.getNoCntAST();
        AST r2NoCnt = r2.getNoCntAST();
        // Each variant approximates one branch and replaces the other with its counter-free form.
        // The list therefore has as many entries as both branch lists together; for example, 2 and
        // 3 variants give 5.
        for (AST ast1 : r1ASTs) {
            ret.add(AST.or(ast1, r2NoCnt));
        }
        for (AST ast2 : r2ASTs) {
            ret.add(AST.or(r1NoCnt, ast2));
        }
        return ret;
    }

    @Override
    public AST getNoCntAST() {
        return AST.or(r1.getNoCntAST(), r2.getNoCntAST());
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        // r2 is numbered from the integer r1 returns, and r2's integer is handed back, so the
        // numbering runs through both branches in order.
        Tuple2<GlushkovSetsNCA, Integer> t1 = r1.GlushkovPassNCA(startID);
        Tuple2<GlushkovSetsNCA, Integer> t2 = r2.GlushkovPassNCA(t1.getB());
        GlushkovSetsNCA g1 = t1.getA();
        GlushkovSetsNCA g2 = t2.getA();

        Set<Tuple2<CC, CntUpdate>> start = GlushkovSetsNCA.union(g1.getStartSymbols(), g2.getStartSymbols());
        Set<Tuple2<CC, CntPredicate>> end = GlushkovSetsNCA.union(g1.getEndSymbols(), g2.getEndSymbols());
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = GlushkovSetsNCA.union(g1.getFollowSymbols(), g2.getFollowSymbols());

        return new Tuple2<GlushkovSetsNCA, Integer>(
                new GlushkovSetsNCA(start, end, pairs, g1.isAcceptsEps() || g2.isAcceptsEps())
                , t2.getB()
        );
    }

    @Override
    public AST rewritePass() {
        return AST.or(r1.rewritePass(), r2.rewritePass());
    }
}
