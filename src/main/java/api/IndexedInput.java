package api;

/**
 * An input source with the current index into it.
 */
public interface IndexedInput {
    /**
     * Position of the current char within the source that getInput() returns.
     */
    int getIndex();

    CharSource getInput();
}
