/*
    Grammar of the PCRE-style regexes read by parser.Parser and turned into an AST by parser.Translator.
    Every parser rule has a visit method in Translator; the constructs that Translator refuses
    (options, comments, callouts, conditionals, backtracking verbs, ...) are parsed in a plain form
    so that the user gets Translator's own refusal.
 */
grammar PCRE;

parse
    : alternation EOF
    ;

alternation
    : expr (Pipe expr)*
    ;

expr
    : element*
    ;

element
    : atom quantifier?
    ;

// quantifier_type is always present (possibly empty): Translator reads it unconditionally
quantifier
    : QuestionMark quantifier_type
    | Plus quantifier_type
    | Star quantifier_type
    | OpenBrace number CloseBrace quantifier_type
    | OpenBrace number Comma CloseBrace quantifier_type
    | OpenBrace number Comma number CloseBrace quantifier_type
    ;

quantifier_type
    : Plus          // possessive
    | QuestionMark  // lazy
    |               // greedy
    ;

atom
    : subroutine_reference
    | shared_atom
    | literal
    | character_class
    | capture
    | non_capture
    | comment
    | option
    | look_around
    | backreference
    | conditional
    | backtrack_control
    | newline_convention
    | callout
    | Dot
    | Caret
    | EndOfSubjectOrLine
    ;

capture
    : OpenParen QuestionMark LessThan name GreaterThan alternation CloseParen
    | OpenParen QuestionMark Quote name Quote alternation CloseParen
    | OpenParen alternation CloseParen
    ;

non_capture
    : OpenParen QuestionMark Colon alternation CloseParen
    ;

// (?=...) (?!...) (?<=...) (?<!...)
look_around
    : OpenParen QuestionMark LessThan? (Equals | Exclamation) alternation CloseParen
    ;

backreference
    : backreference_or_octal
    | GReference number
    | GReference OpenBrace Hyphen? number CloseBrace
    | KReference LessThan name GreaterThan
    | KReference OpenBrace name CloseBrace
    | KReference Quote name Quote
    ;

backreference_or_octal
    : octal_char
    | Backslash digit
    ;

character_class
    : CharacterClassStart Caret? cc_atom+ CharacterClassEnd
    ;

cc_atom
    : cc_literal Hyphen cc_literal
    | shared_atom
    | cc_literal
    ;

// inside a class, the characters that are special outside of it stand for themselves
cc_literal
    : shared_literal
    | Dot
    | Star
    | Plus
    | QuestionMark
    | OpenParen
    | CloseParen
    | Pipe
    | Caret
    | EndOfSubjectOrLine
    | CharacterClassStart
    ;

shared_atom
    : POSIXNamedSet
    | CharacterTypeEscape
    ;

literal
    : shared_literal
    | CharacterClassEnd
    ;

shared_literal
    : letter
    | digit
    | HexChar
    | ControlEscape
    | QuotedChar
    | OpenBrace
    | CloseBrace
    | Comma
    | Hyphen
    | LessThan
    | GreaterThan
    | Exclamation
    | Equals
    | Colon
    | Quote
    | Hash
    | Ampersand
    | Underscore
    | OtherChar
    ;

number
    : digits
    ;

digits
    : digit+
    ;

digit
    : OctalDigit
    | NonOctalDigit
    ;

letter
    : Letter
    ;

name
    : (letter | Underscore) alpha_nums?
    ;

alpha_nums
    : (letter | digit | Underscore)+
    ;

octal_char
    : Backslash octal_digit octal_digit octal_digit?
    ;

octal_digit
    : OctalDigit
    ;

// (?i) (?im-sx) (?-i)
option
    : OpenParen QuestionMark option_flags (Hyphen option_flags)? CloseParen
    | OpenParen QuestionMark Hyphen option_flags CloseParen
    ;

option_flags
    : option_flag+
    ;

option_flag
    : letter
    ;

// (?#...)
comment
    : OpenParen QuestionMark Hash non_close_parens? CloseParen
    ;

non_close_parens
    : non_close_paren+
    ;

non_close_paren
    : ~CloseParen
    ;

// (?C) (?C1)
callout
    : CalloutStart number? CloseParen
    ;

// (?(1)yes|no) (?(<name>)yes|no)
conditional
    : OpenParen QuestionMark OpenParen (number | LessThan name GreaterThan) CloseParen alternation CloseParen
    ;

// (*ACCEPT) (*MARK:name) ...
backtrack_control
    : OpenParen Star name (Colon name)? CloseParen
    ;

// (*CR) (*LF) ...
newline_convention
    : NewlineConvention
    ;

// (?1) (?+1) (?-1) (?&name) \g<name> \g<1>
subroutine_reference
    : OpenParen QuestionMark (number | Plus number | Hyphen number | Ampersand name) CloseParen
    | GReference LessThan (name | number) GreaterThan
    ;

// The whole [[:name:]] text: Translator compares it with "[[:alnum:]]" and so on
POSIXNamedSet       : '[[:' '^'? [a-z]+ ':]]' ;
NewlineConvention   : '(*' ('CR' | 'LF' | 'CRLF' | 'ANYCRLF' | 'ANY') ')' ;
CalloutStart        : '(?C' ;
HexChar             : '\\x' [0-9a-fA-F] [0-9a-fA-F] ;
CharacterTypeEscape : '\\' [dDsSwW] ;
ControlEscape       : '\\' [nrtf] ;
// a backslash before a character that is neither a letter nor a digit stands for that character
QuotedChar          : '\\' ~[a-zA-Z0-9] ;
GReference          : '\\g' ;
KReference          : '\\k' ;
Backslash           : '\\' ;

CharacterClassStart : '[' ;
CharacterClassEnd   : ']' ;
Caret               : '^' ;
EndOfSubjectOrLine  : '$' ;
Dot                 : '.' ;
Star                : '*' ;
Plus                : '+' ;
QuestionMark        : '?' ;
OpenParen           : '(' ;
CloseParen          : ')' ;
OpenBrace           : '{' ;
CloseBrace          : '}' ;
Comma               : ',' ;
Pipe                : '|' ;
Hyphen              : '-' ;
LessThan            : '<' ;
GreaterThan         : '>' ;
Exclamation         : '!' ;
Equals              : '=' ;
Colon               : ':' ;
Quote               : '\'' ;
Hash                : '#' ;
Ampersand           : '&' ;
Underscore          : '_' ;
OctalDigit          : [0-7] ;
NonOctalDigit       : [89] ;
Letter              : [a-zA-Z] ;
OtherChar           : . ;
