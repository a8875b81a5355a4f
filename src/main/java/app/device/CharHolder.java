/*
 * Wraps a single mutable char that can be read and replaced through a shared reference.
 */
package app.device;

public final class CharHolder {
    private char value;

    public CharHolder(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    public void setValue(char value) {
        this.value = value;
    }
}
