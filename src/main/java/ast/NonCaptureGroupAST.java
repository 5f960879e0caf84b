/*
 * Transparent wrapper for a non-capturing group: every pass is forwarded to r, and rewritePass
 * returns r's rewrite without the wrapper.
 */
package ast;

import java.util.List;
import java.util.Objects;

import nca.GlushkovSetsNCA;

import util.Tuple2;

public class NonCaptureGroupAST extends AST {
    public final AST r;

    protected NonCaptureGroupAST(AST r) {
        this.r = r;
        this.acceptsEps = r.acceptsEps;
    }

    public AST getR() {
        return r;
    }

    @Override
    public String toRegex() {
        return r.toRegex();
    }

    @Override
    public int hashCode() {
        // Uses the same tag string as CaptureGroupAST, so capture and non-capture groups around
        // equal bodies hash alike, while equals still separates them by type.
        return Objects.hash(r.hashCode(), "CaptureGroupAST");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof  NonCaptureGroupAST && ((NonCaptureGroupAST)obj).r.equals(r);
    }

    @Override
    public String toString() {
        return "non_capture(" + r + ")";
    }

    @Override
    public List<AST> getApproxASTs() {
        return r.getApproxASTs();
    }

    @Override
    public AST getNoCntAST() {
        return r.getNoCntAST();
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        return r.GlushkovPassNCA(startID);
    }

    @Override
    public AST rewritePass() {
        return r.rewritePass();
    }
}
