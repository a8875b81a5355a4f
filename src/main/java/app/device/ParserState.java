package app.device;

import api.CharStateSource;
import api.ParserStateSource;
import api.TokenStateSource;

/**
 * Pairs a token state with a char state, both created once per instance.
 */
public final class ParserState implements ParserStateSource {
    TokenState tokenState;
    CharState charState;

    public ParserState() {
        tokenState = new TokenState();
        charState = new CharState();
    }

    @Override
    public TokenStateSource getTokenState() {
        return tokenState;
    }

    @Override
    public CharStateSource getCharState() {
        return charState;
    }
}
