package ast;

import cc.CC;
import cc.DotCC;
import cc.EmptyCC;
import cc.EpsilonCC;
import cc.NegOneCharCC;
import cc.OneCharCC;
import cc.PredicateCC;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import nca.GlushkovNCA;
import nca.GlushkovSetsNCA;

import util.Tuple2;

/**************************************************************************/
/*
     AST is a parenting class for all the AST node

     AST definition for Curly Bracket Regex
     Just like CC, we use factory method to initialize instances
 */
public abstract class AST {
    // unique ID used in generating Glushkov NCA
    public int id;
    // Indication of whether this AST (or regex r) accepts an empty string
    public boolean acceptsEps;

    public static AST cc(CC cc) {
        return new CCAST(cc);
    }

    public static AST empty() {
        return new CCAST(new EmptyCC());
    }

    public static AST letter(char ch) {
        CC cc = CC.single(ch);
        return new CCAST(cc);
    }

    public static AST eps() {
        CC cc = CC.eps();
        return new CCAST(cc);
    }

    public static AST dotAll() {
        CC cc = CC.dotAll();
        return new CCAST(cc);
    }

    public static AST pred(long hh, long hl, long lh, long ll) {
        CC cc = CC.pred(hh, hl, lh, ll);
        return new CCAST(cc);
    }

    // While constructing "or" AST, we apply the following optimization
    // 1. If either of sub-AST are empty, then we return the other AST
    // 2. If the two sub-ASTs are CC, then merge them into a single CC
    // New: we do not allow epsilon
    public static AST or(AST r1, AST r2) {
        // An empty leaf is the identity for or. Two non-epsilon CC leaves fold into one CC, e.g.
        // a|b becomes a single class; an epsilon leaf stays a separate branch.
        if (r1.isEmpty()) return r2;
        if (r2.isEmpty()) return r1;
        if (r1 instanceof CCAST cc1 && r2 instanceof CCAST cc2 &&
            !(cc1.cc instanceof EpsilonCC) && !(cc2.cc instanceof EpsilonCC)) {
            CC cc = CC.union(cc1.cc, cc2.cc);
            return new CCAST(cc);
        }
        return new OrAST(r1, r2);
    }

    // Helper functions to construct OrAST
    public static AST or(AST r1, AST r2, AST r3) { return new OrAST(new OrAST(r1, r2), r3); }
    /**
     * These multi-branch forms build OrAST directly, so the empty and CC-merging shortcuts of
     * or(r1, r2) are not applied.
     */
    public static AST or(AST r1, AST r2, AST r3, AST r4) { return new OrAST(new OrAST(r1, r2), new OrAST(r3, r4)); }
    public static AST or(AST r1, AST r2, AST r3, AST r4, AST r5) {
        return or(new OrAST(r1, r2), new OrAST(r3, r4), r5);
    }

    // We explicitly use PlusAST rather than a counter
    public static AST plus(AST r) { return new PlusAST(r); }
    public static AST plus(AST r, boolean lazy) { return new PlusAST(r, lazy); }
    // We explicitly use StarAST rather than CountInfAST(0)
    public static AST star(AST r) { return new StarAST(r); }
    public static AST star(AST r, boolean lazy) { return new StarAST(r, lazy); }

    // Concat AST
    public static AST concat(AST r1, AST r2) {
        // Empty absorbs concatenation and epsilon is its identity, so this path never wraps an
        // empty or epsilon leaf directly.
        if (r1.isEmpty() || r2.isEmpty()) return empty();
        if (r1 instanceof CCAST cc1 && cc1.cc instanceof EpsilonCC) return r2;
        if (r2 instanceof CCAST cc2 && cc2.cc instanceof EpsilonCC) return r1;
        List<AST> list = new ArrayList<>();
        list.add(r1);
        list.add(r2);
        return new ConcatManyAST(list);
    }

    // Use our ConcatMany AST to avoid recursively generating tree (deepen for sequential string concat)
    // Use static AST.concat(a_list) rather than new ConcatManyAST(a_list) because of handling potential epsilon in a_list
    public static AST concat(List<AST> l) {
        // No element checks happen here: an empty list gives epsilon, one element is returned
        // unwrapped, and two or more are wrapped as given.
        if (l.size() == 0) return eps();
        if (l.size() == 1) return l.get(0);
        return new ConcatManyAST(l);
    }

    // Helper functions to construct ConcatMany AST
    // We will assume r1, r2, r3 and r4 are non-epsilon regex, and if epsilon occurs, then we will early decompose it
    public static AST concat(AST r1, AST r2, AST r3) {
        if (r1.isEmpty() || r2.isEmpty() || r3.isEmpty()) return empty();

        // We eliminate eps early if eps occurs in concat
        if (r1 instanceof CCAST cc1 && cc1.cc instanceof EpsilonCC) return concat(r2, r3);
        if (r2 instanceof CCAST cc2 && cc2.cc instanceof EpsilonCC) return concat(r1, r3);
        if (r3 instanceof CCAST cc3 && cc3.cc instanceof EpsilonCC) return concat(r1, r2);

        // Reached only with three non-empty, non-epsilon parts.
        List<AST> list = new ArrayList<>();
        list.add(r1);
        list.add(r2);
        list.add(r3);
        return new ConcatManyAST(list);
    }
    public static AST concat(AST r1, AST r2, AST r3, AST r4) {
        if (r1.isEmpty() || r2.isEmpty() || r3.isEmpty() || r4.isEmpty()) return empty();

        // We eliminate eps early if eps occurs in concat
        if (r1 instanceof CCAST cc1 && cc1.cc instanceof EpsilonCC) return concat(r2, r3, r4);
        if (r2 instanceof CCAST cc2 && cc2.cc instanceof EpsilonCC) return concat(r1, r3, r4);
        if (r3 instanceof CCAST cc3 && cc3.cc instanceof EpsilonCC) return concat(r1, r2, r4);
        if (r4 instanceof CCAST cc4 && cc4.cc instanceof EpsilonCC) return concat(r1, r2, r3);

        List<AST> list = new ArrayList<>();
        list.add(r1);
        list.add(r2);
        list.add(r3);
        list.add(r4);
        return new ConcatManyAST(list);
    }

    // Here we allow count == 0 and count == 1 to simplify the parser
    public static AST count(AST r, int cnt) {
        // Counts 0 and 1 never make a node: 0 is epsilon and 1 is r itself, so every CountAST
        // built here holds a count of at least 2.
        if (cnt < 0) throw new IllegalArgumentException("Cnt cannot be < 0");
        if (cnt == 0) return eps();
        if (cnt == 1) return r;
        return new CountAST(r, cnt);
    }

    public static AST count(AST r, int cnt, boolean lazy) {
        if (cnt < 0) throw new IllegalArgumentException("Cnt cannot be < 0");
        if (cnt == 0) return eps();
        if (cnt == 1) return r;
        return new CountAST(r, cnt);
    }

    // We simplify minCnt == maxCnt into CountAST
    public static AST count(AST r, int min, int max) {
        // Rejects negative min or min > max, e.g. {3,2}. {n,n} becomes an exact count, {0,1}
        // becomes r|epsilon and {1,2} becomes r(r|epsilon), so none of these adds a counter node;
        // a CountBoundAST has min < max outside those pairs.
        if (min < 0 || min > max) throw new IllegalArgumentException("Invalid counter min-max pair");
        if (min == max) return count(r, min);
        if (min == 0 && max == 1) return or(r, eps());
        if (min == 1 && max == 2) return concat(r, or(r, eps())); // to avoid deal with nested counting
        return new CountBoundAST(r, min, max);
    }

    public static AST count(AST r, int min, int max, boolean lazy) {
        if (min < 0 || min > max) throw new IllegalArgumentException("Invalid counter min-max pair");
        if (min == max) return count(r, min, lazy);
        if (min == 0 && max == 1) return or(r, eps());
        if (min == 1 && max == 2) return concat(r, or(r, eps())); // to avoid deal with nested counting
        return new CountBoundAST(r, min, max, lazy);
    }

    // Use count AST instead of countInf AST to make sure the parser is easier to write
    public static AST countInf(AST r, int min) {
        // r{min,} is built as r{min} followed by r*, so it yields a CountAST at most, never a
        // CountInfAST; e.g. a{3,} is a{3}a*, a{1,} is aa*, and a{0,} reduces to a* through the
        // epsilon rule of concat.
        if (min < 0) throw new IllegalArgumentException("Counter value cannot be < 0");
        return concat(count(r, min), star(r));
    }
    public static AST countInf(AST r, int min, boolean lazy) {
        if (min < 0) throw new IllegalArgumentException("Counter value cannot be < 0");
        return concat(count(r, min, lazy), star(r, lazy));
    }

    // We explicitly use QuestionMarkAST rather than CountBoundAST(0 1)
    public static AST questionMark(AST r) {
        return new QuestionMarkAST(r);
    }

    // Prunes the AST when it's possible to simplify
    public static AST lookahead(AST r, Boolean isNegative) {
        // Only negative lookaheads over a single CC leaf are simplified: a one-char class becomes
        // a lookahead over its complement, a predicate class over its negation, and a negated dot
        // becomes epsilon. Everything else keeps r and the flag.
        if (r instanceof CCAST) {
            if (((CCAST) r).cc instanceof OneCharCC && isNegative) {
                return new LookaheadAST(cc(new NegOneCharCC(((OneCharCC) ((CCAST) r).cc).val)));
            } else if (((CCAST) r).cc instanceof NegOneCharCC && isNegative) {
                return new LookaheadAST(cc(new OneCharCC(((NegOneCharCC) ((CCAST) r).cc).val)));
            } else if (((CCAST) r).cc instanceof PredicateCC && isNegative) {
                return new LookaheadAST(cc(((PredicateCC) ((CCAST) r).cc).negation()));
            } else if (((CCAST) r).cc instanceof DotCC && isNegative) {
                return eps();
            }
        }
        return new LookaheadAST(r, isNegative);
    }

    // Prunes the AST when it's possible to simplify
    public static AST lookbehind(AST r, Boolean isNegative) {
        // Mirrors lookahead: the same single-CC simplifications apply to negative lookbehinds.
        if (r instanceof CCAST) {
            if (((CCAST) r).cc instanceof OneCharCC && isNegative) {
                return new LookbehindAST(cc(new NegOneCharCC(((OneCharCC) ((CCAST) r).cc).val)));
            } else if (((CCAST) r).cc instanceof NegOneCharCC && isNegative) {
                return new LookbehindAST(cc(new OneCharCC(((NegOneCharCC) ((CCAST) r).cc).val)));
            } else if (((CCAST) r).cc instanceof PredicateCC && isNegative) {
                return new LookbehindAST(cc(((PredicateCC) ((CCAST) r).cc).negation()));
            } else if (((CCAST) r).cc instanceof DotCC && isNegative) {
                return eps();
            }
        }
        return new LookbehindAST(r, isNegative);
    }

    public static AST backreference(String captureName) {
        return new BackreferenceAST(captureName);
    }

    // We do not create several different classes for different prefixes
    public static AST captureGroup(String name, AST r) {
        return new CaptureGroupAST(name, r);
    }

    public static AST nonCaptureGroup(AST r) {
        return new NonCaptureGroupAST(r);
    }

    // Helper function
    public boolean isEmpty() {
        // Only an EmptyCC leaf counts; a composite node that matches nothing is not detected.
        return (this instanceof CCAST ccast) && (ccast.cc instanceof EmptyCC);
    }

    /**************************************************************************/
    // Definition for AST operations

    // Convert AST back to regex (pretty print)
    abstract public String toRegex();

    // APPROX(r): a list of ASTs approximating r, each with a single counter
    abstract public List<AST> getApproxASTs();
    abstract public AST getNoCntAST();

    // Generate Glushkov NCA
    public GlushkovNCA generateGlushkovNCA() {
        return new GlushkovNCA(this);
    }
    abstract public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID);

    // Apply pre-matching rewrite rules
    abstract public AST rewritePass();

    /* Evaluate whether this AST contains any counter */
    public static boolean hasCnt(AST ast) {
        // Iterative walk with an explicit stack, so deep trees such as long alternation chains do
        // not grow the call stack. Returns at the first counter node. Node types not listed, such
        // as lookaround and backreference, throw.
        Stack<AST> stack = new Stack<>();
        stack.push(ast);

        while (stack.size() > 0) {
            AST top = stack.pop();

            if (top instanceof CountAST || top instanceof CountBoundAST || top instanceof CountInfAST) {
                return true;
            }

            if (top instanceof CCAST) {
                // Do nothing
            }
            else if (top instanceof ConcatManyAST concatManyAST) {
                for (AST r_i : concatManyAST.list) {
                    stack.push(r_i);
                }
            }
            else if (top instanceof OrAST) {
                stack.push(((OrAST) top).r1);
                stack.push(((OrAST) top).r2);
            }
            else if (top instanceof StarAST) {
                stack.push(((StarAST) top).r);
            }
            else if (top instanceof PlusAST) {
                stack.push(((PlusAST) top).r);
            }
            else if (top instanceof QuestionMarkAST) {
                stack.push(((QuestionMarkAST) top).r);
            }
            else if (top instanceof CaptureGroupAST) {
                stack.push(((CaptureGroupAST) top).r);
            }
            else if (top instanceof NonCaptureGroupAST) {
                stack.push(((NonCaptureGroupAST) top).r);
            }
            else {
                throw new IllegalStateException("Invalid AST for checking whether it has cnt");
            }
        }

        return false;
    }

    /* Evaluate whether this AST contains any nested counters */
    public static boolean hasNestedCnt(AST ast) {
        Stack<AST> stack = new Stack<>();
        stack.push(ast);

        while (stack.size() > 0) {
            AST top = stack.pop();

            // A counter's body is checked with hasCnt and not pushed, so only the outermost
            // counters on each path are visited; e.g. (a{2}b){3} returns true at the outer node.
            if (top instanceof CountAST) {
                if (hasCnt(((CountAST) top).r)) {
                    return true;
                }
            }
            else if (top instanceof CountBoundAST) {
                if (hasCnt(((CountBoundAST) top).r)) {
                    return true;
                }
            }
            else if (top instanceof CountInfAST) {
                if (hasCnt(((CountInfAST) top).r)) {
                    return true;
                }
            }
            else if (top instanceof CCAST) {
                // Do nothing
            }
            else if (top instanceof ConcatManyAST concatManyAST) {
                for (AST r_i : concatManyAST.list) {
                    stack.push(r_i);
                }
            }
            else if (top instanceof OrAST) {
                stack.push(((OrAST) top).r1);
                stack.push(((OrAST) top).r2);
            }
            else if (top instanceof StarAST) {
                stack.push(((StarAST) top).r);
            }
            else if (top instanceof PlusAST) {
                stack.push(((PlusAST) top).r);
            }
            else if (top instanceof QuestionMarkAST) {
                stack.push(((QuestionMarkAST) top).r);
            }
            else if (top instanceof CaptureGroupAST) {
                stack.push(((CaptureGroupAST) top).r);
            }
            else if (top instanceof NonCaptureGroupAST) {
                stack.push(((NonCaptureGroupAST) top).r);
            }
            else {
                throw new IllegalStateException("Invalid AST for checking whether it has nested cnt");
            }
        }

        return false;
    }

    /* Evaluate the number of counters in this AST */
    public static int numOfCnt(AST ast) {
        Stack<AST> stack = new Stack<>();
        stack.push(ast);
        int number = 0;

        while (stack.size() > 0) {
            AST top = stack.pop();

            // Every counter node counts, nested ones included, so (a{2}){3} gives 2.
            if (top instanceof CountAST) {
                number++;
                stack.push(((CountAST) top).r);
            }
            else if (top instanceof CountBoundAST) {
                number++;
                stack.push(((CountBoundAST) top).r);
            }
            else if (top instanceof CountInfAST) {
                number++;
                stack.push(((CountInfAST) top).r);
            }
            else if (top instanceof CCAST) {
                // Do nothing
            }
            else if (top instanceof ConcatManyAST concatManyAST) {
                for (AST r_i : concatManyAST.list) {
                    stack.push(r_i);
                }
            }
            else if (top instanceof OrAST) {
                stack.push(((OrAST) top).r1);
                stack.push(((OrAST) top).r2);
            }
            else if (top instanceof StarAST) {
                stack.push(((StarAST) top).r);
            }
            else if (top instanceof PlusAST) {
                stack.push(((PlusAST) top).r);
            }
            else if (top instanceof QuestionMarkAST) {
                stack.push(((QuestionMarkAST) top).r);
            }
            else if (top instanceof CaptureGroupAST) {
                stack.push(((CaptureGroupAST) top).r);
            }
            else if (top instanceof NonCaptureGroupAST) {
                stack.push(((NonCaptureGroupAST) top).r);
            }
            else {
                throw new IllegalStateException("Invalid AST for checking whether it has nested cnt");
            }
        }

        return number;
    }
}
