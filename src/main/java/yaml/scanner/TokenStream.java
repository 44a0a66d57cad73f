package yaml.scanner;

import it.krzeminski.snakeyaml.engine.kmp.tokens.Token;

import java.util.Iterator;

import markers.KotlinMarker;

/**
 * Token iterator that also lets callers test the next token's type against several IDs.
 */
public interface TokenStream extends Iterator<Token>, KotlinMarker {
    /**
     * Check if the next token is one of the given types.
     *
     * @param choices token IDs, one of them needs to match the next token ID.
     * @return {@code true} if the next token matches one of the given choices
     */
    boolean isNextOneOf(Token.ID... choices);

    Token peekToken();

    /**
     * @return the next token
     */
    Token next();

    void skipToken();
}
