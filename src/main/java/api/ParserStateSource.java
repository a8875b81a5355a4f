package api;

/**
 * Gives the token part and the char part of a parser state.
 */
public interface ParserStateSource {
    /**
     * TokenState in app.device implements the token part, and StateMessage implements the char
     * part.
     */
    TokenStateSource getTokenState();

    CharStateSource getCharState();
}
