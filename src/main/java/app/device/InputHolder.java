/*
 * Implements IndexedInput by returning an index field, which starts at 0, and the input held by an
 * InputState created in the constructor.
 */
package app.device;

import api.CharSource;
import api.IndexedInput;

public final class InputHolder implements IndexedInput {
    InputState state;
    int index = 0;

    public InputHolder() {
        state = new InputState();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public CharSource getInput() {
        return state.input;
    }
}
