package api;

/**
 * A run of characters: its chars, its text and its length.
 */
public interface CharSource {
    char[] getChars();

    String getString();

    /**
     * Readers copy only the first getLength() chars of getChars(), as OperationWithArgument does.
     */
    int getLength();
}
