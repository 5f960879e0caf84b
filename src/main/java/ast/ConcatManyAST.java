/*
 * Represents a sequence of sub-expressions held in one flat list. Empty input matches only when
 * every element accepts empty. getApproxASTs and getNoCntAST build new concatenations from
 * per-element results. GlushkovPassNCA folds the elements left to right, handing the next free
 * position ID returned for one element to the next, so their positions never overlap.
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

/**
 * AST for concatenation of n Regular Expressions.
 */
public class ConcatManyAST extends AST {
    public final List<AST> list;

    public ConcatManyAST(List<AST> list) {
        if (list == null) throw new IllegalArgumentException("list cannot be null");
        // Only a single element is rejected here; one element would not need a concatenation node.
        if (list.size() == 1) throw new IllegalArgumentException("list must contain at least 2 elements");
        for (AST ast: list)
            if (ast == null) throw new IllegalArgumentException("ast inside the list cannot be null");

        this.list = new ArrayList<>();
        for (AST ast: list) {
            // One level of splicing suffices because a nested concatenation's list was already
            // flattened by this same constructor, so [a, concat(b, c)] becomes [a, b, c].
            if (ast instanceof ConcatManyAST) {
                ConcatManyAST concatManyAST = (ConcatManyAST) ast;
                this.list.addAll(concatManyAST.list);
            }else{
                this.list.add(ast);
            }
        }

        // The flag is taken over the argument list rather than the flattened one. The result is
        // the same, because a nested concatenation's flag is already the conjunction over its own
        // elements.
        this.acceptsEps = true;
        for (AST ast: list) {
            this.acceptsEps = this.acceptsEps && ast.acceptsEps;
        }
    }

    protected AST first() {
        return list.get(0);
    }

    /**
     * Returns a fresh list, so for [a, b, c] it yields [b, c] and this.list is left unchanged.
     */
    protected List<AST> rest() {
        List<AST> asts = new ArrayList<>();
        for (int i = 1; i < list.size(); i++) {
            asts.add(list.get(i));
        }
        return asts;
    }

    @Override
    public int hashCode() {
        // The fold multiplies by 31 and depends on order, so concat(a, b) and concat(b, a) usually
        // hash differently, in line with the positional comparison in equals.
        int hs = 0;
        for (AST ast: list) {
            hs = 31 * hs + (ast == null ? 0 : ast.hashCode());
        }
        hs = 31 * hs + Objects.hashCode("ConcatAST");
        return hs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("concat(");
        for (int i = 0; i < this.list.size(); i++) {
            sb.append(this.list.get(i).toString());
            if (i < this.list.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConcatManyAST)) return false;
        if (((ConcatManyAST) obj).list.size() != list.size()) return false;
        for (int i =0; i < list.size(); i++) {
            if (!Objects.equals(list.get(i), ((ConcatManyAST) obj).list.get(i))) return false;
        }
        return true;
    }

    @Override
    public List<AST> getApproxASTs() {
        // For each element i and each approximation of it, builds one concatenation with that
        // approximation at position i and the counter-free form of every other element. Example:
        // for [x, y] with approximations [x1] and [y1, y2] the result is concat(x1, nc(y)),
        // concat(nc(x), y1), concat(nc(x), y2). If no element has approximations, the result is
        // empty.
        List<AST> ret = new ArrayList<>();
        List<List<AST>> approxASTs = new ArrayList<>();
        List<AST> noCntASTs = new ArrayList<>();
        for (AST ast: list) {
            noCntASTs.add(ast.getNoCntAST());
            approxASTs.add(ast.getApproxASTs());
        }

        for (int i = 0; i < list.size(); i++) {
            List<AST> approxASTGroup = approxASTs.get(i);
            for (AST approxAST : approxASTGroup) {
                List<AST> newConcatASTList = new ArrayList<>();
                for (int j =0; j < list.size(); j++) {
                    if (i != j) {
                        AST noCntAST = noCntASTs.get(j);
                        // Concatenations returned by getNoCntAST or by an approximation are
                        // spliced in, so the new list stays flat.
                        if (noCntAST instanceof ConcatManyAST) {
                            newConcatASTList.addAll(((ConcatManyAST) noCntAST).list);
                        }else{
                            newConcatASTList.add(noCntAST);
                        }
                    }else{
                        if (approxAST instanceof ConcatManyAST) {
                            newConcatASTList.addAll(((ConcatManyAST) approxAST).list);
                        }else{
                            newConcatASTList.add(approxAST);
                        }
                    }
                }
                AST toAdd = new ConcatManyAST(newConcatASTList);
                ret.add(toAdd);
            }
        }

        return ret;
    }

    @Override
    public AST getNoCntAST() {
        List<AST> noCntList = new ArrayList<>();
        for (AST ast: list) {
            ast = ast.getNoCntAST();
            if (ast instanceof ConcatManyAST) {
                List<AST> subList = ((ConcatManyAST) ast).list;
                noCntList.addAll(subList);
            }else{
                noCntList.add(ast);
            }
        }
        return new ConcatManyAST(noCntList);
    }

    @Override
    public String toRegex() {
        StringBuilder sb = new StringBuilder();
        for (AST ast: list) {
            sb.append(ast.toRegex());
        }
        return sb.toString();
    }

    @Override
    public Tuple2<GlushkovSetsNCA, Integer> GlushkovPassNCA(int startID) {
        // current holds the combined sets for the prefix handled so far, together with the next
        // free ID; each later element is numbered from that ID.
        Tuple2<GlushkovSetsNCA, Integer> current = list.get(0).GlushkovPassNCA(startID);
        for (int i = 1; i < list.size(); i++) {
            AST r = list.get(i);
            Tuple2<GlushkovSetsNCA, Integer> t1 = current;
            Tuple2<GlushkovSetsNCA, Integer> t2 = r.GlushkovPassNCA(current.getB());
            GlushkovSetsNCA g1 = t1.getA();
            GlushkovSetsNCA g2 = t2.getA();

            // products
            Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> product = GlushkovSetsNCA.product(g1.getEndSymbols(), g2.getStartSymbols());

            // start
            Set<Tuple2<CC, CntUpdate>> start;
            // If the prefix can match empty, the next element's starts are also starts of the
            // whole.
            if (g1.isAcceptsEps()) {
                start = GlushkovSetsNCA.union(g1.getStartSymbols(), g2.getStartSymbols());
            } else {
                start = g1.getStartSymbols();
            }

            // end
            Set<Tuple2<CC, CntPredicate>> end;
            // If the next element can match empty, the prefix's ends remain ends of the whole.
            if (g2.isAcceptsEps()) {
                end = GlushkovSetsNCA.union(g1.getEndSymbols(), g2.getEndSymbols());
            } else {
                end = g2.getEndSymbols();
            }

            // sequencing
            Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> union = GlushkovSetsNCA.union(g1.getFollowSymbols(), g2.getFollowSymbols());
            Set<Tuple4<CC, CC, CntUpdate, CntPredicate>> pairs = GlushkovSetsNCA.union(union, product);

            // Example: prefix P accepts empty and next element Q does not. Then start is starts(P)
            // ∪ starts(Q), end is ends(Q) only, and the combined result does not accept empty.
            current =  new Tuple2<>(new GlushkovSetsNCA(start, end, pairs,
                    g1.isAcceptsEps() && g2.isAcceptsEps()), t2.getB());
        }
        return current;
    }

    @Override
    public AST rewritePass() {
        ArrayList<AST> new_list = new ArrayList<>();
        for (AST ast : list) {
            AST new_ast = ast.rewritePass();
            new_list.add(new_ast);
        }
        return AST.concat(new_list);
    }
}
