import ast.AST;

import util.Tuple2;

/*
    This file contains entry functions for CVMatch Regex Analyzer to process --cambiguity
 */
public class CAmbiguityAnalyzer {
    /*
        Check whether @regex is counter-ambiguous
        Also show the explored pairs and time spent
     */
    public static void check(String regex) {
        AST ast = Re.getAST(regex);
        System.out.println("regex is parsed as: " + ast.toRegex());
        // Check if regex has No counter
        if (!AST.hasCnt(ast)) {
            System.out.println("regex has no counter.");
            return;
        }
        // We are not supporting nested counting by now
        if (AST.hasNestedCnt(ast)) {
            System.out.println("regex has nested counting.");
            return;
        }

        // Monitor running time
        long startTime = System.nanoTime();
        // Count explored token pairs using the hybrid method
        Tuple2<Boolean, Long> result = Re.countExploredPairsHybrid(ast);
        System.out.println("is counter-ambiguous = " + result.getA());
        System.out.println("token pairs explored = " + result.getB());
        long endTime = System.nanoTime();
        System.out.println("running time = " + (endTime - startTime) + " nanoseconds");
    }

    /*
        Run CVMatch and output the corresponding witness
     */
    public static void getWitness(String regex) {
        AST ast = Re.getAST(regex);
        System.out.println("regex is parsed as: " + ast.toRegex());
        // Check if regex has No counter
        if (!AST.hasCnt(ast)) {
            System.out.println("regex has no counter.");
            return;
        }
        // We are not supporting nested counting by now
        if (AST.hasNestedCnt(ast)) {
            System.out.println("regex has nested counting.");
            return;
        }
        String witness = Re.getHybridCntAmbiguousWitness(ast);
        // A null witness is the only signal of unambiguity here.
        if (witness == null) {
            System.out.println("is counter-ambiguous = false");
            System.out.println("no witness.");
        }
        else {
            System.out.println("is counter-ambiguous = true");
            System.out.println("witness = " + witness);
        }
    }
}
