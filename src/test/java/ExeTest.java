/*
 * Runs each job of the program through Exe.main, the parser debug mains and CntAmbiguityChecker,
 * and checks the printed text. output swaps System.out for an in-memory stream around one start
 * and returns what it printed, and exe is output over Exe.main with the given arguments. Because
 * System.out is shared state, each capture puts the old stream back before it returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;

import nca.CntAmbiguityChecker;

import nfa.TokenNFA;

import org.junit.jupiter.api.Test;

// One test a job of the program, through its own starts (Exe.main, the debug mains) and its library call
class ExeTest {

    interface Start {
        /**
         * Declared to throw Exception so that a lambda can call a main that throws checked
         * exceptions.
         */
        void run() throws Exception;
    }

    static String output(Start start) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush is on so that printed text reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            start.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    static String exe(String... args) throws Exception {
        return output(() -> Exe.main(args));
    }

    @Test
    void helpPrintsUsageAndWrongShapePrintsHint() throws Exception {
        String usage = exe();
        assertTrue(usage.contains("java -jar checker.jar --cambiguity --witness <regex>"));
        assertEquals(usage, exe("-h"));
        assertEquals(usage, exe("--help"));
        // An option given without its regex gets a one-line hint instead of the usage text.
        assertEquals("java -jar detect_ambiguity.jar -h or --help to see the supported cmd\n", exe("--nca"));
    }

    @Test
    void cambiguityCheck() throws Exception {
        // Only a prefix is compared because the count of explored pairs follows it.
        assertTrue(exe("--cambiguity", ".*a.{3}").startsWith(
                "regex is parsed as: (.)*a(.){3}\nis counter-ambiguous = true\ntoken pairs explored = "));
        assertTrue(exe("--cambiguity", "(a|b){3}c").contains("is counter-ambiguous = false\n"));
        // (a?)+ accepts the empty string, so .* meets b{2} directly
        assertTrue(exe("--cambiguity", ".*(a?)+b{2}").contains("is counter-ambiguous = true\n"));
        // several counters go through APPROX
        assertTrue(exe("--cambiguity", "a{2}b{3}").contains("is counter-ambiguous = false\n"));
        assertTrue(exe("--cambiguity", ".*a{2}.*b{3}").contains("is counter-ambiguous = true\n"));
        // With no counter, or with a counter inside a counter, the check stops right after the
        // parse line.
        assertEquals("regex is parsed as: abc\nregex has no counter.\n", exe("--cambiguity", "abc"));
        assertEquals("regex is parsed as: a((b){2}){3}\nregex has nested counting.\n",
                exe("--cambiguity", "a(b{2}){3}"));
    }

    @Test
    void witness() throws Exception {
        assertEquals("regex is parsed as: (.)*(a){3}\nis counter-ambiguous = true\nwitness = aa\n",
                exe("--cambiguity", "--witness", ".*a{3}"));
        assertEquals("regex is parsed as: (a){3}\nis counter-ambiguous = false\nno witness.\n",
                exe("--cambiguity", "--witness", "a{3}"));
        // APPROX must keep the words that (a{2})? allows
        assertTrue(exe("--cambiguity", "--witness", "b{2}((a{2})?a)*").endsWith(
                "is counter-ambiguous = true\nwitness = bbaa\n"));
        // characters that are not printable are written as \xHH
        assertTrue(exe("--cambiguity", "--witness", ".*\\n{3}").endsWith("witness = \\x0a\\x0a\n"));
    }

    @Test
    void ncaDump() throws Exception {
        // Worked trace: the first digit sets cnt to 0 and two more digits raise it to 2, so cnt ==
        // 2 lets '-' through only after exactly three digits. State 3 then resets cnt to 0, and
        // cnt < 3 allows three more increments, which gives four digits.
        assertEquals("Regex is parsed as: \n([0123456789]){3}\\-([0123456789]){4}\n"
                + ">>>>>>>>>>>>>>>> NCA is below >>>>>>>>>>>>>>>>\n"
                + "states: [0, 1, 2, 3]\ninitial states: [0]\nfinal states: [3]\n"
                + "===== below are transitions ======\n"
                + "(0)  ---- [0123456789], true / cnt := 0  --->  (1)\n"
                + "(1)  ---- -, cnt == 2 / null  --->  (2)\n"
                + "(1)  ---- [0123456789], cnt < 2 / cnt := cnt + 1  --->  (1)\n"
                + "(2)  ---- [0123456789], null / cnt := 0  --->  (3)\n"
                + "(3)  ---- [0123456789], cnt < 3 / cnt := cnt + 1  --->  (3)\n\n",
                exe("--nca", "\\d{3}-\\d{4}"));
    }

    @Test
    void ambiguousStates() {
        // State 2 is the only ambiguous state for .*a{3}, and a{3} on its own has none.
        assertEquals(Set.of(2), CntAmbiguityChecker.getAmbiguousStates(
                new TokenNFA(Re.getAST(".*a{3}").generateGlushkovNCA())));
        assertEquals(Set.of(), CntAmbiguityChecker.getAmbiguousStates(
                new TokenNFA(Re.getAST("a{3}").generateGlushkovNCA())));
    }

    @Test
    void parserDebugStarts() throws Exception {
        // With no arguments, each debug main prints the parse of a fixed regex.
        assertEquals("concat([^a]*, a, all*)\n", output(() -> parser.Parser.main(new String[0])));
        assertEquals("a {1,3}? \n", output(() -> parser.Translator.main(new String[0])));
    }
}
