package ast;

import cc.CC;
import cc.EpsilonCC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import nca.GlushkovSetsNCA;
import nca.predicate.CntPredicate;
import nca.update.CntUpdate;

import util.Tuple2;
import util.Tuple4;

/*
    The AST node for class CC leaves
 */
public class CCAST extends AST {
    public final CC cc;

    protected CCAST(CC cc) {
        if (cc == null) throw new IllegalStateException("CC value cannot be null!");
        this.cc = cc;

        if (cc instanceof EpsilonCC) {
            acceptsEps = true;
        } else {
            acceptsEps = false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CCAST) && (((CCAST) obj).cc.equals(cc));
    }

    @Override
    public int hashCode() { return Objects.hash(cc.hashCode(), "CCAST"); }

    @Override
    public String toString() { return cc.toString(); }

    @Override
    public String toRegex() {
        return cc.getRegexString();
    }

    @Override
    public List<AST> getApproxASTs() {
        return new ArrayList<>();
    }

    @Override
    public AST getNoCntAST() {
        return this;
    }

    /**
     * Epsilon takes no position: it returns empty sets marked nullable and hands startID back
     * unchanged. Any other class takes startID as its id, is the sole start and end edge with no
     * update or predicate, has no inner pairs, and returns startID + 1; e.g. startID 4 gives id 4,
     * next 5.
     */
    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        // epsilon is special as always
        // For epsilon CC, we have no essential useful info
        if (cc instanceof EpsilonCC) {
            // for epsilon, we just set flag = true to ensure that we can still know whether current regex accepts epsilon or not
            // but we take it easy, we just do not generate anything about epsilon
            GlushkovSetsNCA gs = new GlushkovSetsNCA(new HashSet<>(), new HashSet<>(), new HashSet<>(), true);
            return new Tuple2<>(gs, startID);
        }

        id = startID;
        // treat CC as edge
        Set<Tuple2<CC, CntUpdate>> start = new HashSet<>();
        CC newCC = cc.create(id);
        start.add(new Tuple2<>(newCC, null));

        // Accept paths are themselves
        Set<Tuple2<CC, CntPredicate>> end = new HashSet<>();
        end.add(new Tuple2<>(newCC, null));

        // Do NOT allow transitions, because it is a terminal
        Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = new HashSet<>();

        return new Tuple2<>(new GlushkovSetsNCA(start, end, pairs, false), startID + 1);
    }

    @Override
    public AST rewritePass() {
        return cc(cc);
    }
}
