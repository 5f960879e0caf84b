/*
 * Turns a regular expression string into an AST: create wires an ANTLR PCRE lexer and parser that
 * stop at the first syntax error, and parse runs the grammar's parse rule, then hands the tree to
 * a Translator visitor.
 */
package parser;

import ast.AST;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;

import parser.pcre.PCRELexer;
import parser.pcre.PCREParser;

public class Parser {

    /**
     * Both the lexer and the parser share this listener; it throws instead of using ANTLR's
     * default reporting and recovery, so a malformed regex yields no tree at all.
     */
    private static final BaseErrorListener ERROR_LISTENER = new BaseErrorListener() {
        @Override
        public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
                                String msg, RecognitionException e) {
            String entireMessage = String.format("source: %s, line: %s, index: %s, error message: %s",
                    recognizer.getInputStream().getSourceName(), line, charPositionInLine, msg);
            throw new RuntimeException(entireMessage);
        }
    };

    private final PCREParser parser;

    private Parser(PCREParser pcreParser) {
        this.parser = pcreParser;
    }

    public static Parser create(String regex) {
        PCRELexer lexer = new PCRELexer(new ANTLRInputStream(regex));
        // Removing the default listeners first leaves the throwing listener as the only one
        // reporting errors.
        lexer.removeErrorListeners();
        lexer.addErrorListener(ERROR_LISTENER);
        PCREParser pcreParser = new PCREParser(new CommonTokenStream(lexer));
        pcreParser.removeErrorListeners();
        pcreParser.addErrorListener(ERROR_LISTENER);
        return new Parser(pcreParser);
    }

    public ParseTree getParseTree() {
        return this.parser.parse();
    }

    public AST parse() {
        Translator translator = new Translator();
        // Syntax errors surface here as a RuntimeException before translation starts.
        ParseTree tree = getParseTree();
        return translator.visit(tree);
    }

    public static void main(String[] args) {
        String regex = "[^a]*a.*";
        AST ast = create(regex).parse();
        System.out.println(ast);
    }
}
