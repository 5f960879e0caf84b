/*
 * Holds a lookahead assertion around r, optionally negated, and consumes no input. Only a body
 * that is a single CCAST is handled: getCC and setCC throw for any other body. Every conversion
 * (regex text, approximations, counter-free form, Glushkov pass, rewrite) throws
 * IllegalStateException, so a tree still containing this node cannot go through those passes.
 */
package ast;

import cc.CC;

import java.util.List;

import nca.GlushkovSetsNCA;

import util.Tuple2;

public class LookaheadAST extends AST {
    AST r;
    // true when the body must not match: kept when it cannot be folded into a negated class
    boolean isNegative;

    public LookaheadAST(AST r) {
        this.r = r;
        // A zero-width assertion, so the node accepts empty whatever r is.
        this.acceptsEps = true;
    }

    public LookaheadAST(AST r, boolean isNegative) {
        this(r);
        this.isNegative = isNegative;
    }

    public CC getCC() {
        if (r instanceof CCAST) {
            return ((CCAST) r).cc;
        }else{
            throw new IllegalStateException("Lookahead only supported for single character or single character class");
        }
    }

    public void setCC(CC cc) {
        if (r instanceof CCAST) {
            // Replaces only the body; isNegative is left as it was.
            r = AST.cc(cc);
        }else{
            throw new IllegalStateException("Lookahead only supported for single character or single character class");
        }
    }

    @Override
    public String toRegex() {
        throw new IllegalStateException("Should not be triggered!");
    }

    @Override
    public List<AST> getApproxASTs() {
        throw new IllegalStateException("Not yet implemented for LookaheadAST");
    }

    @Override
    public AST getNoCntAST() {
        throw new IllegalStateException("Not yet implemented for LookaheadAST");
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        throw new IllegalStateException("Not yet implemented for LookaheadAST");
    }

    @Override
    public AST rewritePass() {
        throw new IllegalStateException("Lookahead is not supported by the parser!");
    }

    @Override
    public String toString() {
        // toString is the one conversion that does not throw.
        return (isNegative ? "negative " : "") + "lookahead(r=" + this.r + ")";
    }
}
