import ast.AST;

import cc.CC;
import cc.EmptyCC;
import cc.EpsilonCC;

import java.util.List;

import nca.CntAmbiguityChecker;
import nca.GlushkovNCA;

import nfa.TokenNFA;

import parser.Parser;

import util.RegexRewriter;
import util.Tuple2;

public class Re {
    private static void expectValidCC(CC cc) {
        if (cc instanceof EpsilonCC || cc instanceof EmptyCC)
            throw new IllegalStateException("Invalid " + cc);
    }

    // For better debug purpose
    public static String reformatAsciiString(String s) {
        if (s == null) return null;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 255) {
                throw new IllegalStateException("Illegal character: " + c);
            }
            if (c <= 0x20 || c == 0x7f) {
                sb.append("\\x");
                String hex = String.format("%02x", (int) c);
                sb.append(hex);
                continue;
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /******************************* Some public API **********************************/

    public static AST getAST(String regex) {
        // Text-level rewriting runs before parsing, then the tree gets its own rewrite pass.
        regex = RegexRewriter.rewrite(regex);
        Parser parser = Parser.create(regex);
        return parser.parse().rewritePass();
    }

    /*
        An algorithm for checking counting ambiguity
        It combines APPROX with token NFA method
        Description:
        (0) If cnt == 0, return false directly
        (1) If cnt == 1, we can use token NFA method directly, no more APPROX
        (2) If cnt > 1, then:
            (2.1) Use APPROX to convert @ast into a list of AST, each has only one counter
            (2.2) For each ast in list, return true if it is ambiguous
            (2.3) Otherwise, return false
     */
    public static boolean isApproxCntAmbiguous(AST ast) {
        int cnt = AST.numOfCnt(ast);
        if (cnt == 0) return false;
        if (cnt == 1) {
            GlushkovNCA nca = ast.generateGlushkovNCA();
            TokenNFA nfa = new TokenNFA(nca);
            return CntAmbiguityChecker.isCntAmbiguous(nfa);
        }
        List<AST> approxASTs = ast.getApproxASTs(); //approxASTs.size() > 1 when counter > 1
        for (AST ast_i : approxASTs) {
            GlushkovNCA nca = ast_i.generateGlushkovNCA();
            TokenNFA nfa = new TokenNFA(nca);
            if (CntAmbiguityChecker.isCntAmbiguous(nfa)) {
                return true;
            }
        }
        return false;
    }

    /*
        Hybrid algorithm for checking whether AST is an counter-ambiguous
        using APPROX first + boolean-valued token NFA
        This is mainly used for CVMatch
     */
    public static String getHybridCntAmbiguousWitness(AST ast) {
        int cnt = AST.numOfCnt(ast);
        if (cnt == 0) return null;
        if (cnt == 1) {
            GlushkovNCA nca = ast.generateGlushkovNCA();
            TokenNFA nfa = new TokenNFA(nca);
            // With one counter the witness comes straight from the token NFA; null means
            // unambiguous.
            return reformatAsciiString(CntAmbiguityChecker.getCntAmbiguityWitness(nfa));
        }
        List<AST> approxASTs = ast.getApproxASTs(); //approxASTs.size() > 1 when counter > 1
        for (AST ast_i : approxASTs) {
            GlushkovNCA nca = ast_i.generateGlushkovNCA();
            TokenNFA nfa = new TokenNFA(nca);
            if (CntAmbiguityChecker.isCntAmbiguous(nfa)) {
                // If ambiguous, we return its "ORIGINAL" AST witness
                nca = ast.generateGlushkovNCA();
                nfa = new TokenNFA(nca);
                return reformatAsciiString(CntAmbiguityChecker.getCntAmbiguityWitness(nfa));
            }
        }
        return null;
    }

    /*
        Count explored token pairs using counter-AF
        Please make sure @ast has at most one counter
     */
    public static Tuple2<Boolean, Long> countExploredPairs(AST ast) {
        // Builds the Glushkov NCA and then the token NFA, the same pipeline every check here uses.
        GlushkovNCA nca = ast.generateGlushkovNCA();
        TokenNFA nfa = new TokenNFA(nca);
        return CntAmbiguityChecker.countExploredPairs(nfa);
    }

    /*
        Use the APPROX method to get a list of ASTs, each has exactly ONE counting term
        And then count the amount of explored pairs using our counting approach
        If the counter-AF reaches final, then return true
        Otherwise, return false
     */
    public static Tuple2<Boolean, Long> countExploredPairsApprox(AST ast) {
        int cnt = AST.numOfCnt(ast);
        if (cnt == 0) return new Tuple2<>(false, 0L);
        if (cnt == 1) {
            GlushkovNCA nca = ast.generateGlushkovNCA();
            TokenNFA nfa = new TokenNFA(nca);
            return CntAmbiguityChecker.countExploredPairs(nfa);
        }
        List<AST> approxASTs = ast.getApproxASTs(); //approxASTs.size() > 1 when counter > 1
        // Pair counts are combined by maximum, not sum, over the approximations checked up to the
        // first ambiguous one; e.g. counts 5, 12, 3 with the second ambiguous give (true, 12). An
        // empty list would leave -1.
        long maxExploredPairs = -1;
        for (AST ast_i : approxASTs) {
            GlushkovNCA nca = ast_i.generateGlushkovNCA();
            TokenNFA nfa = new TokenNFA(nca);
            Tuple2<Boolean, Long> result = CntAmbiguityChecker.countExploredPairs(nfa);
            boolean isAmbiguous = result.getA();
            long exploredPairs = result.getB();
            maxExploredPairs = Math.max(maxExploredPairs, exploredPairs);
            if (isAmbiguous) {
                return new Tuple2<>(true, maxExploredPairs);
            }
        }
        return new Tuple2<>(false, maxExploredPairs);
    }

    /*
        Hybrid algorithm for counting token pairs in ambiguity check
        If APPROX(A) is not ambiguous, then A is definitely unambiguous
     */
    public static Tuple2<Boolean, Long> countExploredPairsHybrid(AST ast) {
        // The approximation runs first; only when it reports ambiguity is the full tree counted,
        // so the reported pairs come from whichever pass gave the answer.
        if (!isApproxCntAmbiguous(ast)) {
            return countExploredPairsApprox(ast);
        }
        return countExploredPairs(ast);
    }
}
