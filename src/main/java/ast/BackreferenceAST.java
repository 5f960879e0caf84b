/*
 * A backreference node that stores only its capture name. Each AST operation it overrides throws
 * IllegalStateException, so a tree holding it cannot be printed, approximated, rewritten or turned
 * into an NCA; only toString returns a value.
 */
package ast;

import java.util.List;

import nca.GlushkovSetsNCA;

import util.Tuple2;

public class BackreferenceAST extends AST {
    String captureName;

    /**
     * acceptsEps is set to true, so any code that reads that flag treats the backreference as
     * matching the empty string.
     */
    public BackreferenceAST(String captureName) {
        this.captureName = captureName;
        // We process backreference as epsilon for now
        acceptsEps = true;
    }

    @Override
    public List<AST> getApproxASTs() {
        throw new IllegalStateException("Not yet implemented for BackreferenceAST");
    }

    @Override
    public AST getNoCntAST() {
        throw new IllegalStateException("Not yet implemented for BackreferenceAST");
    }

    @Override
    public String toRegex() {
        throw new IllegalStateException("Should not be triggered!");
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        throw new IllegalStateException("Not yet implemented for BackreferenceAST");
    }

    @Override
    public AST rewritePass() {
        throw new IllegalStateException("Backreference is not supported by the parser!");
    }

    @Override
    public String toString() { return "backreference(" + "captureName='" + captureName + '\'' + ')'; }
}
