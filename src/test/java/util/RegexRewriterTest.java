/*
 * Feeds regex text to RegexRewriter.rewrite and checks the text it returns. Anchors and lazy or
 * possessive suffixes are dropped, and boundaries become word classes, while escapes and character
 * classes are left as they are.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RegexRewriterTest {

    @Test
    void dropsAnchorsOutsideClassesOnly() {
        assertEquals("ab", RegexRewriter.rewrite("^ab$"));
        assertEquals("\\^a\\$", RegexRewriter.rewrite("\\^a\\$"));
        assertEquals("[^a$]b", RegexRewriter.rewrite("[^a$]b"));
        // a literal backslash escapes nothing after it
        assertEquals("a\\\\", RegexRewriter.rewrite("a\\\\$"));
    }

    @Test
    void dropsLazyAndPossessiveSuffixes() {
        assertEquals("a*b+c?d{2}e*f+", RegexRewriter.rewrite("a*?b+?c??d{2}?e*+f++"));
        assertEquals("\\*?[+?]", RegexRewriter.rewrite("\\*?[+?]"));
        // the brace of a named class is no quantifier
        assertEquals("\\p{L}+", RegexRewriter.rewrite("\\p{L}+"));
    }

    @Test
    void turnsBoundariesIntoWordClasses() {
        // \b becomes \W and \B becomes \w.
        assertEquals("\\Wa\\w", RegexRewriter.rewrite("\\ba\\B"));
        assertEquals("[\\b]", RegexRewriter.rewrite("[\\b]"));
        // The class holds an escaped backslash, so the \b after ] stands outside it and is
        // rewritten.
        assertEquals("[\\\\]\\W", RegexRewriter.rewrite("[\\\\]\\b"));
    }
}
