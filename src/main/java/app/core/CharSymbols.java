/*
 * Package-private boxed Character constants for punctuation. Each field holds the single symbol
 * its name gives.
 */
package app.core;

final class CharSymbols {
    static final Character STAR = '*';
    static final Character SLASH = '/';
    static final Character COMMA = ',';
    static final Character LBRACE = '{';
    static final Character RBRACE = '}';
    static final Character COLON = ':';
    static final Character SEMICOLON = ';';
    static final Character LPAREN = '(';
    static final Character RPAREN = ')';
}
