/*
 * Translates an ANTLR PCRE parse tree into the project's AST by visiting rule nodes and building
 * AST values bottom-up, starting from visitParse. Atoms become letters, character predicates or
 * groups; visitExpr concatenates elements and applies their quantifiers, and visitAlternation
 * joins alternatives with or. Character sets are held as four 64-bit words covering codes 0–255
 * (ll for 0–63, lh for 64–127, hl for 128–191, hh for 192–255), built by getSDWEscape,
 * visitShared_atom and visitCharacter_class. Capture groups are counted and named as they are
 * visited, so backreferences are checked only against groups that come earlier in visit order.
 * Rule kinds with no translation throw UnsupportedOperationException.
 */
package parser;

import ast.AST;

import cc.CC;
import cc.NegOneCharCC;
import cc.OneCharCC;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

import parser.pcre.PCREParser;
import parser.pcre.PCREVisitor;

import util.Tuple4;

/**
 * Every visit method returns an AST. The generic descent in visitChildren throws, so each rule
 * that is reached needs its own override or translation fails. The capture state below lives on
 * the instance, so one Translator serves one tree.
 */
public class Translator implements PCREVisitor<AST> {

    /**
     * Counts the capture groups visited so far, named or not. An unnamed group is labelled with
     * this running count, and numeric backreferences above it are rejected. It is never reset, so
     * a reused instance keeps numbering from where the last tree left off.
     */
    int nbCapturingGroups = 0;
    /**
     * Names of named capture groups, in visit order; a named backreference must match one already
     * stored here. A repeated name is appended again without any check.
     */
    List<String> namedCapturingGroups = new ArrayList<>();

    @Override
    public AST visitBackreference_or_octal(PCREParser.Backreference_or_octalContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitOctal_char(PCREParser.Octal_charContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitQuantifier_type(PCREParser.Quantifier_typeContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitCallout(PCREParser.CalloutContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    /**
     * Builds the 256-bit set for one of the six class escapes \s \S \d \D \w \W and returns it as
     * (hh, hl, lh, ll). A code c below 64 goes into ll at bit c, otherwise into lh at bit c - 64:
     * '7' (55) sets ll bit 55 and 'a' (97) sets lh bit 33. The negated escapes start from all 256
     * codes, so they also contain 128–255. Any other text, including a single character or a POSIX
     * set, throws UnsupportedOperationException.
     */
    private Tuple4<Long, Long, Long, Long> getSDWEscape(String escape) {
        long hh = 0L;
        long hl = 0L;
        long lh = 0L;
        long ll = 0L;

        if (Objects.equals(escape, "\\s")) {
            // This set holds space, carriage return, line feed, tab and form feed; it does not
            // hold vertical tab, whereas the [[:space:]] branch in visitShared_atom does.
            ll |= 1L << ' ';
            ll |= 1L << '\r';
            ll |= 1L << '\n';
            ll |= 1L << '\t';
            ll |= 1L << '\f';
        } else if (Objects.equals(escape, "\\S")) {
            // Start from the full set and clear the whitespace characters.
            hh = 0xFFFFFFFFFFFFFFFFL;
            hl = 0xFFFFFFFFFFFFFFFFL;
            lh = 0xFFFFFFFFFFFFFFFFL;
            ll = 0xFFFFFFFFFFFFFFFFL;
            ll &= ~((1L << ' '));
            ll &= ~((1L << '\r'));
            ll &= ~((1L << '\n'));
            ll &= ~((1L << '\t'));
            ll &= ~((1L << '\f'));
        } else if (Objects.equals(escape, "\\d")) {
            for (char ch = '0'; ch <= '9'; ch++)
                ll |= 1L << ch;
        } else if (Objects.equals(escape, "\\D")) {
            hh = 0xFFFFFFFFFFFFFFFFL;
            hl = 0xFFFFFFFFFFFFFFFFL;
            lh = 0xFFFFFFFFFFFFFFFFL;
            ll = 0xFFFFFFFFFFFFFFFFL;
            for (char ch = '0'; ch <= '9'; ch++)
                ll &= ~(1L << ch);
        } else if (Objects.equals(escape, "\\w")) {
            for (char ch = '0'; ch <= '9'; ch++)
                ll |= 1L << ch;
            // Letters all lie in 64–127, so they go into lh after subtracting 64: 'A' (65) is bit
            // 1 and 'z' (122) is bit 58.
            for (char ch = 'A'; ch <= 'Z'; ch++)
                lh |= 1L << (ch - 64);
            for (char ch = 'a'; ch <= 'z'; ch++)
                lh |= 1L << (ch - 64);
            // Bit 31 of lh is code 95, the underscore.
            lh |= 1L << 31;
        } else if (Objects.equals(escape, "\\W")) {
            hh = 0xFFFFFFFFFFFFFFFFL;
            hl = 0xFFFFFFFFFFFFFFFFL;
            lh = 0xFFFFFFFFFFFFFFFFL;
            ll = 0xFFFFFFFFFFFFFFFFL;

            for (char ch = '0'; ch <= '9'; ch++)
                ll &= ~(1L << ch);

            for (char ch = 'A'; ch <= 'Z'; ch++)
                lh &= ~(1L << (ch - 64));
            for (char ch = 'a'; ch <= 'z'; ch++)
                lh &= ~(1L << (ch - 64));
            // Clearing the underscore makes this set the exact complement of \w within 0–255.
            lh &= ~(1L << 31);
        } else {
            throw new UnsupportedOperationException("Unhandled Escape: " + escape);
        }

        return new Tuple4<>(hh, hl, lh, ll);
    }

    @Override
    public AST visitShared_atom(PCREParser.Shared_atomContext ctx) {
        // The whole atom text serves both as the escape passed to getSDWEscape and in the error
        // message for an unknown POSIX name.
        String escape = ctx.getText();

        // A POSIX set is matched on its full bracketed text, such as "[[:digit:]]"; any other
        // shared atom is handled as a class escape.
        if (ctx.POSIXNamedSet() != null) {
            long hh = 0L;
            long hl = 0L;
            long lh = 0L;
            long ll = 0L;

            if (ctx.POSIXNamedSet().getText().equals("[[:alnum:]]")) {
                for (char ch = '0'; ch <= '9'; ch++)
                    ll |= 1L << ch;
                for (char ch = 'A'; ch <= 'Z'; ch++)
                    lh |= 1L << (ch - 64);
                for (char ch = 'a'; ch <= 'z'; ch++)
                    lh |= 1L << (ch - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:alpha:]]")) {
                for (char ch = 'A'; ch <= 'Z'; ch++)
                    lh |= 1L << (ch - 64);
                for (char ch = 'a'; ch <= 'z'; ch++)
                    lh |= 1L << (ch - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:ascii:]]")) {
                // ASCII is codes 0–127, which are exactly the two low words.
                lh = 0xFFFFFFFFFFFFFFFFL;
                ll = 0xFFFFFFFFFFFFFFFFL;
            } else if (ctx.POSIXNamedSet().getText().equals("[[:blank:]]")) {
                ll |= 1L << ' ';
                ll |= 1L << '\t';
            } else if (ctx.POSIXNamedSet().getText().equals("[[:cntrl:]]")) {
                for (int i = 0; i < 32; i++)
                    ll |= 1L << i;
                // Bit 63 of lh is code 127 (DEL), the one control code above 31.
                lh |= 1L << 63;
            } else if (ctx.POSIXNamedSet().getText().equals("[[:digit:]]")) {
                for (char ch = '0'; ch <= '9'; ch++)
                    ll |= 1L << ch;
            } else if (ctx.POSIXNamedSet().getText().equals("[[:graph:]]")) {
                // Graphic characters are 33–126, all printable codes except space, so ll starts at
                // bit 33 and lh stops below bit 63.
                for (int i = 33; i < 64; i++)
                    ll |= 1L << i;
                for (int i = 64; i < 127; i++)
                    lh |= 1L << (i - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:lower:]]")) {
                for (char ch = 'a'; ch <= 'z'; ch++)
                    lh |= 1L << (ch - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:print:]]")) {
                // The same range as graph, but starting at 32 so that space is included.
                for (int i = 32; i < 64; i++)
                    ll |= 1L << i;
                for (int i = 64; i < 127; i++)
                    lh |= 1L << (i - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:punct:]]")) {
                ll |= 1L << '!';
                ll |= 1L << '\"';
                ll |= 1L << '#';
                ll |= 1L << '$';
                ll |= 1L << '%';
                ll |= 1L << '&';
                ll |= 1L << '\'';
                ll |= 1L << '(';
                ll |= 1L << ')';
                ll |= 1L << '*';
                ll |= 1L << '+';
                ll |= 1L << ',';
                lh |= 1L << ('\\' - 64);
                ll |= 1L << '-';
                ll |= 1L << '.';
                ll |= 1L << '/';
                ll |= 1L << ':';
                ll |= 1L << ';';
                ll |= 1L << '<';
                ll |= 1L << '=';
                ll |= 1L << '>';
                ll |= 1L << '?';
                // Bit 0 of lh is code 64, the at sign.
                lh |= 1L;
                lh |= 1L << ('[' - 64);
                lh |= 1L << (']' - 64);
                lh |= 1L << ('^' - 64);
                // Shift binds looser than subtraction, so these unparenthesised lines still shift
                // by code - 64, like the lines above.
                lh |= 1L << '_' - 64;
                lh |= 1L << '`' - 64;
                lh |= 1L << '{' - 64;
                lh |= 1L << '|' - 64;
                lh |= 1L << '}' - 64;
                lh |= 1L << '~' - 64;
            } else if (ctx.POSIXNamedSet().getText().equals("[[:space:]]")) {
                ll |= 1L << ' ';
                ll |= 1L << '\t';
                ll |= 1L << ('\r');
                ll |= 1L << ('\n');
                ll |= 1L << ('\f');
                ll |= 1L << 0x0b; // vertical tab
            } else if (ctx.POSIXNamedSet().getText().equals("[[:upper:]]")) {
                for (char ch = 'A'; ch <= 'Z'; ch++)
                    lh |= 1L << (ch - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:word:]]")) {
                for (char ch = '0'; ch <= '9'; ch++)
                    ll |= 1L << ch;
                for (char ch = 'A'; ch <= 'Z'; ch++)
                    lh |= 1L << (ch - 64);
                for (char ch = 'a'; ch <= 'z'; ch++)
                    lh |= 1L << (ch - 64);
                lh |= 1L << ('_' - 64);
            } else if (ctx.POSIXNamedSet().getText().equals("[[:xdigit:]]")) {
                for (char ch = 'A'; ch <= 'F'; ch++)
                    lh |= 1L << (ch - 64);
                for (char ch = 'a'; ch <= 'f'; ch++)
                    lh |= 1L << (ch - 64);
                for (char ch = '0'; ch <= '9'; ch++)
                    ll |= 1L << ch;
            } else {
                throw new UnsupportedOperationException("Unhandled POSIX Name Set: " + escape);
            }
            // The high words hh and hl stay zero for every POSIX name handled here.
            return AST.pred(hh, hl, lh, ll);
        } else {
            // SDW Escapes.
            Tuple4<Long, Long, Long, Long> tuple = getSDWEscape(escape);
            // The tuple order is (hh, hl, lh, ll), which matches the argument order of AST.pred.
            return AST.pred(tuple.getA(), tuple.getB(), tuple.getC(), tuple.getD());
        }
    }

    @Override
    public AST visitConditional(PCREParser.ConditionalContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    /**
     * Maps a two-character escape to the character it stands for. \n, \r, \t and \f give control
     * codes, and any other escape gives its second character, so "\." gives '.' and "\]" gives
     * ']'. Callers pass only backslash-led text of length 2, and the assertions check this only
     * when assertions are enabled.
     */
    private char getEscapedChar(String str) {
        assert str.length() == 2;
        assert str.startsWith("\\");
        if (str.equals("\\n"))
            return '\n';
        if (str.equals("\\r"))
            return '\r';
        if (str.equals("\\t"))
            return '\t';
        if (str.equals("\\f"))
            return '\f';
        return str.charAt(str.length() - 1);
    }

    /**
     * Folds every atom of a bracketed class into one 256-bit set, then picks the smallest AST for
     * it. A single literal sets one bit, two literals form an inclusive range, and an escape is
     * merged through getSDWEscape. A negated class whose listed set holds exactly one code becomes
     * a NegOneCharCC; otherwise the set is complemented. After that, a set with exactly one member
     * becomes a OneCharCC and any other set becomes a predicate.
     */
    @Override
    public AST visitCharacter_class(PCREParser.Character_classContext ctx) {
        // Caret is present only for a leading ^, as in [^ab].
        boolean isNegation = ctx.Caret() != null;
        List<PCREParser.Cc_atomContext> cc_atoms = ctx.cc_atom();
        assert cc_atoms.size() != 0;
        long hh = 0L;
        long hl = 0L;
        long lh = 0L;
        long ll = 0L;

        // TODO: Will maybe need to stored if there was a non escaped - or ^.
        for (PCREParser.Cc_atomContext cc_atom : cc_atoms) {
            List<PCREParser.Cc_literalContext> cc_literals = cc_atom.cc_literal();
            PCREParser.Shared_atomContext cc_shared_atom = cc_atom.shared_atom();
            // An atom without literals is an escape such as \d. Its set is ORed in, so [\da-f] is
            // the union of both parts.
            if (cc_literals == null || cc_literals.size() == 0) {
                assert cc_shared_atom != null;
                String escape = cc_shared_atom.getText();
                Tuple4<Long, Long, Long, Long> tmp = getSDWEscape(escape);
                hh |= tmp.getA();
                hl |= tmp.getB();
                lh |= tmp.getC();
                ll |= tmp.getD();
            } else {
                assert cc_literals.size() == 1 || cc_literals.size() == 2;
                if (cc_literals.size() == 1) {
                    char ch = this.getCharFromLiteral(cc_literals.get(0).getText(), cc_literals);
                    // The word is chosen by the code's 64-wide block: 'b' (98) is below 128, so lh
                    // bit 34 is set.
                    if (ch < 64)
                        ll |= 1L << ch;
                    else if (ch < 128)
                        lh |= 1L << (ch - 64);
                    else if (ch < 192)
                        hl |= 1L << (ch - 128);
                    else
                        hh |= 1L << (ch - 192);
                } else {
                    char ch1 = this.getCharFromLiteral(cc_literals.get(0).getText(), cc_literals);
                    char ch2 = this.getCharFromLiteral(cc_literals.get(1).getText(), cc_literals);
                    assert ch1 <= 255 && ch2 <= 255;
                    // A reversed range such as z-a throws instead of producing an empty set.
                    if (ch2 - ch1 < 0)
                        throw new IllegalStateException(cc_atom.getText() + " is illegal");
                    // Sets every code from ch1 through ch2 inclusive; a-c sets lh bits 33, 34 and
                    // 35.
                    for (char c = ch1; c <= ch2; c++) {
                            if (c < 64)
                                ll |= 1L << c;
                            else if (c < 128)
                                lh |= 1L << (c - 64);
                            else if (c < 192)
                                hl |= 1L << (c - 128);
                            else
                                hh |= 1L << (c - 192);
                    }
                }
            }
        }

        // Counts the listed members before complementing. For [^x] the count is 1 and tmpCh ends
        // as 'x', so the result is a NegOneCharCC for x instead of a 255-member predicate.
        if (isNegation) {
            // TODO: Code Duplication.
            char tmpCh = 0;
            int card = 0;
            // c runs from 0 to 255, so each of the 256 bits is tested once. tmpCh keeps the last
            // member found, which is meaningful only when card ends at 1.
            for (char c = 0; c < 256; c++) {
                    if (c < 64) {
                        if ((ll & 1L << c) != 0L) {
                            tmpCh = c;
                            card++;
                        }
                    } else if (c < 128) {
                        if ((lh & 1L << (c - 64)) != 0L) {
                            tmpCh = c;
                            card++;
                        }
                    } else if (c < 192) {
                        if ((hl & 1L << (c - 128)) != 0L) {
                            tmpCh = c;
                            card++;
                        }
                    } else {
                        if ((hh & 1L << (c - 192)) != 0L) {
                            tmpCh = c;
                            card++;
                        }
                    }
            } if (card == 1) {
                CC cc = new NegOneCharCC(tmpCh);
                return AST.cc(cc);
            } else {
                // Complements within 0–255, so every code the class does not list becomes a
                // member.
                hh = ~hh;
                hl = ~hl;
                lh = ~lh;
                ll = ~ll;
            }
        } char tmpCh = 0;
        int card = 0;
        for (char c = 0; c < 256; c++) {
            if (c < 64) {
                if ((ll & 1L << c) != 0L) {
                    tmpCh = c;
                    card++;
                }
            } else if (c < 128) {
                if ((lh & 1L << (c - 64)) != 0L) {
                    tmpCh = c;
                    card++;
                }
            } else if (c < 192) {
                if ((hl & 1L << (c - 128)) != 0L) {
                    tmpCh = c;
                    card++;
                }
            } else {
                if ((hh & 1L << (c - 192)) != 0L) {
                    tmpCh = c;
                    card++;
                }
            }
        } if (card == 1) {
            CC cc = new OneCharCC(tmpCh);
            return AST.cc(cc);
        }
        // Sets with no members or with two or more, such as [ab] with lh bits 33 and 34, stay a
        // bitset predicate.
        return AST.pred(hh, hl, lh, ll);
    }

    /**
     * Decodes one class literal. A single character stands for itself, two characters are an
     * escape handled by getEscapedChar, and longer text is read as \x followed by hex digits, so
     * "\x41" gives 65, 'A'. Non-hex digits make Integer.parseInt throw NumberFormatException.
     */
    private char getCharFromLiteral(String toParse, List<PCREParser.Cc_literalContext> cc_literals) {
        char ch;
        if (toParse.length() == 1) {
            ch = toParse.charAt(0);
        } else if (toParse.length() == 2) {
            assert toParse.startsWith("\\");
            ch = this.getEscapedChar(toParse);
        } else {
            assert toParse.startsWith("\\x");
            String digit = toParse.substring(2);
            int idigit = Integer.parseInt(digit, 16);
            ch = (char) idigit;
        }
        return ch;
    }

    @Override
    public AST visitLiteral(PCREParser.LiteralContext ctx) {
        // A literal is either a shared literal or a bare ']' token. The token goes to
        // visitTerminal, which turns it into a one-character letter.
        if (ctx.shared_literal() != null) {
            return ctx.shared_literal().accept(this);
        } else if (ctx.CharacterClassEnd() != null) {
            return ctx.CharacterClassEnd().accept(this);
        } else {
            throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
        }
    }

    /**
     * Counts are parsed from their text inside visitExpr, so this rule node is never visited on
     * its own there.
     */
    @Override
    public AST visitNumber(PCREParser.NumberContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitOption_flags(PCREParser.Option_flagsContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitNon_capture(PCREParser.Non_captureContext ctx) {
        // The group only wraps the inner alternation and leaves the capture counter unchanged.
        return AST.nonCaptureGroup(ctx.alternation().accept(this));
    }

    @Override
    public AST visitAlternation(PCREParser.AlternationContext ctx) {
        List<PCREParser.ExprContext> exprs = ctx.expr();
        AST ret = null;
        for (PCREParser.ExprContext expr : exprs) {
            AST ast1 = expr.accept(this);
            if (ret == null)
                ret = ast1;
            else
                ret = AST.or(ret, ast1);
        }
        return ret;
    }

    @Override
    public AST visitExpr(PCREParser.ExprContext ctx) {
        List<PCREParser.ElementContext> elements = ctx.element();
        AST ret = null;
        if (elements == null || elements.size() == 0) {
            assert ctx.getText() == null || ctx.getText().length() == 0;
            return AST.eps();
        }

        for(PCREParser.ElementContext element: elements) {
            // The atom is visited directly rather than through visitElement, which throws.
            AST ast1 = element.atom().accept(this);

            PCREParser.QuantifierContext quantifier = element.quantifier();
            if (quantifier != null) {
                PCREParser.Quantifier_typeContext quantifier_type = quantifier.quantifier_type();
                // Laziness is read from a question mark in the quantifier type, as in a*? or
                // a{2,}?.
                boolean lazy = !quantifier.quantifier_type().isEmpty() && quantifier_type.QuestionMark() != null;
                if (quantifier.Star() != null) {
                    ast1 = AST.star(ast1, lazy);
                } else if (quantifier.Plus() != null) {
                    ast1 = AST.plus(ast1, lazy);
                } else if (quantifier.QuestionMark() != null) {
                    // This branch passes no lazy flag, so a?? builds the same AST as a?.
                    ast1 = AST.questionMark(ast1);
                } else if (!quantifier.number().isEmpty()) {
                    List<PCREParser.NumberContext> numbers = quantifier.number();
                    assert numbers.size() == 1 || numbers.size() == 2;
                    // When the quantifier type carries a plus, as in a{2}+, the counted AST is
                    // wrapped in AST.plus.
                    if (!quantifier.quantifier_type().isEmpty() && quantifier_type.Plus() != null) {
                        if (numbers.size() == 1) {
                            int cnt = Integer.parseInt(numbers.get(0).getText());
                            if (quantifier.Comma() == null)
                                ast1 = AST.plus(AST.count(ast1, cnt), lazy);
                            else
                                ast1 = AST.plus(AST.countInf(ast1, cnt), lazy);
                        } else {
                            int low = Integer.parseInt(numbers.get(0).getText());
                            int high = Integer.parseInt(numbers.get(1).getText());
                            ast1 = AST.plus(AST.count(ast1, low, high), lazy);
                        }
                    } else {
                        if (numbers.size() == 1) {
                            int cnt = Integer.parseInt(numbers.get(0).getText());
                            // An exact count {n} passes no lazy flag, unlike {n,} and {n,m}.
                            if (quantifier.Comma() == null)
                                ast1 = AST.count(ast1, cnt);
                            else
                                ast1 = AST.countInf(ast1, cnt, lazy);
                        } else {
                            int low = Integer.parseInt(numbers.get(0).getText());
                            int high = Integer.parseInt(numbers.get(1).getText());
                            ast1 = AST.count(ast1, low, high, lazy);
                        }
                    }
                } else {
                    // Any other quantifier shape that reaches here throws.
                    throw new UnsupportedOperationException(quantifier.getText() + " is not implemented");
                }
            }

            if (ret == null) {
                ret = ast1;
            } else {
                ret = AST.concat(ret, ast1);
            }
        }
        assert(ret != null);
        return ret;
    }

    @Override
    public AST visitAlpha_nums(PCREParser.Alpha_numsContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    /**
     * Class literals are decoded from their text inside visitCharacter_class, so this visitor is
     * not called from there.
     */
    @Override
    public AST visitCc_literal(PCREParser.Cc_literalContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitElement(PCREParser.ElementContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitDigit(PCREParser.DigitContext ctx) {
        // A digit outside a class is a literal character, so "7" becomes letter '7'.
        assert ctx.getText().length() == 1;
        char c = ctx.getText().charAt(0);
        return AST.letter(c);
    }

    @Override
    public AST visitBacktrack_control(PCREParser.Backtrack_controlContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitNewline_convention(PCREParser.Newline_conventionContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitLook_around(PCREParser.Look_aroundContext ctx) {
        // A LessThan token marks lookbehind, (?<= or (?<!; Exclamation marks the negative form in
        // either direction.
        if (ctx.LessThan() != null)
            return AST.lookbehind(ctx.alternation().accept(this), ctx.Exclamation() != null);
        return AST.lookahead(ctx.alternation().accept(this), ctx.Exclamation() != null);
    }

    @Override
    public AST visitNon_close_paren(PCREParser.Non_close_parenContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitCapture(PCREParser.CaptureContext ctx) {
        nbCapturingGroups++;
        if (ctx.name() != null) {
            String name = ctx.name().getText();
            namedCapturingGroups.add(name);
            return AST.captureGroup(name, ctx.alternation().accept(this));
        }
        return AST.captureGroup(Integer.toString(nbCapturingGroups), ctx.alternation().accept(this));
    }

    @Override
    public AST visitOption_flag(PCREParser.Option_flagContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitParse(PCREParser.ParseContext ctx) {
        assert (ctx.alternation() != null && ctx.EOF() != null);
        return ctx.alternation().accept(this);
    }

    /**
     * Quantifiers are read field by field in visitExpr rather than visited.
     */
    @Override
    public AST visitQuantifier(PCREParser.QuantifierContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitOctal_digit(PCREParser.Octal_digitContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitSubroutine_reference(PCREParser.Subroutine_referenceContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitNon_close_parens(PCREParser.Non_close_parensContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitCc_atom(PCREParser.Cc_atomContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitBackreference(PCREParser.BackreferenceContext ctx) {
        if (ctx.name() != null) {
            String name = ctx.name().getText();
            if (!namedCapturingGroups.contains(name))
                throw new IllegalStateException("Named Capturing Group " + name + " does not exist!");
            return AST.backreference(name);
        } else if (ctx.backreference_or_octal() != null && ctx.backreference_or_octal().digit() != null){
            int i = Integer.parseInt(ctx.backreference_or_octal().digit().getText());
            if (nbCapturingGroups < i)
                throw new IllegalStateException("Backreference on capturing group n\u00b0 " + i + " when there are only " + nbCapturingGroups + " capturing groups!");
            return AST.backreference(Integer.toString(i));
        }
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported for this kind of backreference!");
    }

    @Override
    public AST visitLetter(PCREParser.LetterContext ctx) {
        if (ctx.getText().length() == 1) {
            char c = ctx.getText().charAt(0);
            return AST.letter(c);
        } else {
            throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
        }
    }

    @Override
    public AST visitName(PCREParser.NameContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitComment(PCREParser.CommentContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitDigits(PCREParser.DigitsContext ctx) {
        if (ctx.getText().length() == 1) {
            char c = ctx.getText().charAt(0);
            return AST.letter(c);
        } else {
            throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
        }
    }

    @Override
    public AST visitAtom(PCREParser.AtomContext ctx) {
        if (ctx.literal() != null) {
            return ctx.literal().accept(this);
        } else if (ctx.character_class() != null) {
            return ctx.character_class().accept(this);
        } else if (ctx.capture() != null) {
            assert ctx.capture().alternation() != null;
            return ctx.capture().accept(this);
        } if (ctx.Dot() != null) {
            return AST.dotAll();
        } else if (ctx.shared_atom() != null) {
            return ctx.shared_atom().accept(this);
        } else if (ctx.EndOfSubjectOrLine() != null) {
            return AST.eps();
        } else if (ctx.Caret() != null) {
            return AST.eps();
        } else if (ctx.look_around() != null) {
            return ctx.look_around().accept(this);
        } else if (ctx.capture() != null) {
            return ctx.capture().accept(this);
        } else if (ctx.backreference() != null) {
            return ctx.backreference().accept(this);
        } else if (ctx.non_capture() != null) {
            return ctx.non_capture().accept(this);
        } else {
            throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
        }
    }

    @Override
    public AST visitShared_literal(PCREParser.Shared_literalContext ctx) {
        if (ctx.letter() != null)
            return ctx.letter().accept(this);
        else if (ctx.digit() != null) {
            return ctx.digit().accept(this);
        } else if (ctx.getText().length() == 1) {
            char c = ctx.getText().charAt(0);
            return AST.letter(c);
        } else if (ctx.HexChar() != null) {
            String s = ctx.getText();
            String digit = s.substring(2);
            int idigit = Integer.parseInt(digit, 16);
            return AST.letter((char) idigit);
        } else if (ctx.getText().length() == 2 && ctx.getText().charAt(0) == '\\'){
            char c = this.getEscapedChar(ctx.getText());
            return AST.letter(c);
        }
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitOption(PCREParser.OptionContext ctx) {
        throw new UnsupportedOperationException(ctx.getClass() + " is not currently supported!");
    }

    @Override
    public AST visit(ParseTree parseTree) {
        return parseTree.accept(this);
    }

    @Override
    public AST visitChildren(RuleNode ruleNode) {
        throw new UnsupportedOperationException(ruleNode.getClass() + " is not currently supported!");
    }

    @Override
    public AST visitTerminal(TerminalNode terminalNode) {
        assert terminalNode.getText().length() == 1;
        return AST.letter(terminalNode.getText().charAt(0));
    }

    @Override
    public AST visitErrorNode(ErrorNode errorNode) {
        throw new UnsupportedOperationException(errorNode.getClass() + " is not currently supported!");
    }

    /**
     * Demo entry point: it parses a{1,3}?, a bounded count from 1 to 3 whose trailing ? visitExpr
     * reads as lazy, and prints the resulting AST.
     */
    public static void main(String[] args) {
        Parser parser = Parser.create("a{1,3}?");
        ParseTree tree = parser.getParseTree();
        Translator translator = new Translator();
        System.out.println(translator.visit(tree));
    }
}
