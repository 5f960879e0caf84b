/*
 * Reads the command-line arguments and runs one of three modes: a counter-ambiguity check, the
 * same check with a witness string, or printing the Glushkov NCA built from the parsed regex.
 * Arguments are matched by exact count and position.
 */
import ast.AST;

import java.util.Objects;

import nca.GlushkovNCA;

public class Exe {
    final static String amb = "Ambiguous";
    final static String unAmb = "Unambiguous";

    /*
        Here defines the main entry to the program
        java -jar checker.jar --arg value
        See below
     */
    public static void main(String[] args) {
        // Usage is printed when there are no arguments or when the only argument is -h or --help.
        if (args.length == 0 || (args.length == 1 && (Objects.equals(args[0], "-h") || Objects.equals(args[0], "--help")))) {
            System.out.println("------------------------------------- Usage ------------------------------------");
            System.out.println("java -jar checker.jar --cambiguity <regex>");
            System.out.println("java -jar checker.jar --cambiguity --witness <regex>");
            System.out.println("java -jar checker.jar --nca <regex>");
            return;
        }
        if (args.length == 2 && args[0].equals("--cambiguity")) {
            String regex = args[1];
            CAmbiguityAnalyzer.check(regex);
        }
        else if (args.length == 3 && args[0].equals("--cambiguity") && args[1].equals("--witness")) {
            // This form needs exactly three arguments with --witness in second place, so
            // "--witness --cambiguity r" is not recognized.
            String regex = args[2];
            CAmbiguityAnalyzer.getWitness(regex);
        }
        else if (args.length == 2 && args[0].equals("--nca")) {
            // Unlike the two --cambiguity modes, this path does not check for counters or nested
            // counting before building and printing the NCA.
            AST ast = Re.getAST(args[1]);
            System.out.println("Regex is parsed as: ");
            System.out.println(ast.toRegex());
            System.out.println(">>>>>>>>>>>>>>>> NCA is below >>>>>>>>>>>>>>>>");
            GlushkovNCA nca = ast.generateGlushkovNCA();
            System.out.println(nca);
        }
        else {
            // Any other shape, such as a single unknown argument or an extra trailing argument,
            // gets only this hint line.
            System.out.println("java -jar detect_ambiguity.jar -h or --help to see the supported cmd");
        }
    }
}
