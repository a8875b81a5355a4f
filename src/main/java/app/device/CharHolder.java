package app.device;

/**
 * Mutable box so a char can be updated by a callee.
 */
public final class CharHolder {
    private char Value;

    public CharHolder(char value) {
        Value = value;
    }

    public char getValue() {
        return Value;
    }

    public void setValue(char value) {
        Value = value;
    }
}
