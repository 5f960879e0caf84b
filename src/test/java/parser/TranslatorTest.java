package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ast.AST;
import ast.CCAST;

import cc.CC;

import org.junit.jupiter.api.Test;

class TranslatorTest {

    static AST ast(String regex) {
        return Parser.create(regex).parse().rewritePass();
    }

    static String regex(String regex) {
        return ast(regex).toRegex();
    }

    static CC cc(String regex) {
        return ((CCAST) ast(regex)).cc;
    }

    @Test
    void literalsAndEscapes() {
        assertEquals("ab\\x0a\\x09\\.A\\-", regex("ab\\n\\t\\.\\x41\\-"));
        // braces and commas that make no quantifier are literals
        assertEquals("a\\{", regex("a{"));
        assertEquals("a\\{,3\\}", regex("a{,3}"));
        assertEquals("((ab|c))?", regex("(?:ab|c)?"));
        assertEquals("a", regex("(?<y>a)"));
    }

    @Test
    void characterClasses() {
        assertEquals("[abc]", regex("[a-c]"));
        assertEquals("[^a]", regex("[^a]"));
        assertEquals("\\.", regex("[.]"));
        assertEquals("[\\*\\.\\?\\^a]", regex("[a^.*?]"));
        assertEquals("[0123456789_]", regex("[\\d_]"));
        assertEquals("[^0123456789]", regex("[^\\d]"));
        assertEquals("[\\x09\\x0a\\x0c\\x0d\\x20]", regex("\\s"));
        assertEquals("[0123456789]", regex("[[:digit:]]"));
        assertTrue(cc("[[:space:]]").contains('\u000b'));
    }

    @Test
    void posixControlAndAsciiSets() {
        CC cntrl = cc("[[:cntrl:]]");
        assertTrue(cntrl.contains('\u0000') && cntrl.contains('\u007f'));
        assertFalse(cntrl.contains(' ') || cntrl.contains('\u0080'));
        CC ascii = cc("[[:ascii:]]");
        assertTrue(ascii.contains('\u0000') && ascii.contains('\u007f'));
        assertFalse(ascii.contains('\u0080') || ascii.contains('\u00ff'));
    }

    @Test
    void quantifiers() {
        assertEquals("(a){3}", regex("a{3}"));
        assertEquals("(a){2}(a)*", regex("a{2,}"));
        assertEquals("(a){2,5}", regex("a{2,5}"));
        assertEquals("(a)?", regex("a{0,1}"));
        assertEquals("a(a)?", regex("a{1,2}"));
        assertEquals("(a)*(b)+(c)?", regex("a*b+?c?"));
        assertEquals("a {2,5}? ", Parser.create("a{2,5}?").parse().toString());
        // a possessive count counts the atom itself, not a+
        assertEquals("((a){2})+", regex("a{2}+"));
    }

    @Test
    void regexTextParsesBack() {
        for (String r : new String[] {"[^\\\\]{2}", "[^\\]]{2}", "[\\]\\-\\^]{2}", "\\{\\}\\(\\|\\$", "[^\\x00]\\x7f", "\u4e2d{2}"}) {
            String once = regex(r);
            assertEquals(once, regex(once), r);
        }
    }

    @Test
    void refusals() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> ast("(a"));
        assertTrue(e.getMessage().startsWith("source: <unknown>, line: 1, index: 2, error message: "), e.getMessage());
        assertEquals("z-a is illegal", assertThrows(IllegalStateException.class, () -> ast("[z-a]")).getMessage());
        assertEquals("Lookahead is not supported by the parser!",
                assertThrows(IllegalStateException.class, () -> ast("(?=a)b")).getMessage());
        assertEquals("Lookahead is not supported by the parser!",
                assertThrows(IllegalStateException.class, () -> ast("(?![^a])b")).getMessage());
        assertEquals("Lookbehind is not supported by the parser!",
                assertThrows(IllegalStateException.class, () -> ast("(?<!a)b")).getMessage());
        // a negative lookaround whose body is no single class keeps its negation
        assertEquals("concat(negative lookahead(r=concat(a, b)), c)", Parser.create("(?!ab)c").parse().toString());
        assertEquals("concat(negative lookbehind(concat(a, b)), c)", Parser.create("(?<!ab)c").parse().toString());
        assertEquals("Backreference is not supported by the parser!",
                assertThrows(IllegalStateException.class, () -> ast("(?<y>a)\\k<y>")).getMessage());
        assertThrows(IllegalStateException.class, () -> ast("(a)\\2"));
        assertThrows(UnsupportedOperationException.class, () -> ast("(?i)a"));
        assertThrows(UnsupportedOperationException.class, () -> ast("[[:foo:]]"));
    }
}
