/*
 * Implements ParserStateSource by exposing two objects made at construction, a TokenState as the
 * token state and a StateMessage as the char state, and returns those same instances on every
 * call.
 */
package app.device;

import api.CharStateSource;
import api.ParserStateSource;
import api.TokenStateSource;

public final class ParserState implements ParserStateSource {
    TokenState header;
    StateMessage message;

    public ParserState() {
        header = new TokenState();
        message = new StateMessage();
    }

    @Override
    public TokenStateSource getTokenState() {
        return header;
    }

    @Override
    public CharStateSource getCharState() {
        return message;
    }
}
