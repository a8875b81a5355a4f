/*
 * Exposes text as a CharSource backed by two ValueHolder fields: getString reads one, getChars
 * converts the other to a new array, and getLength returns a separate count that starts at 0 and
 * is not derived from either value.
 */
package app.device;

import api.CharSource;

public final class TextBuffer implements CharSource {
    ValueHolder stringValue;
    ValueHolder charValue;
    int length;

    public TextBuffer() {
        length = 0;
        stringValue = new ValueHolder();
        charValue = new ValueHolder();
    }

    @Override
    public char[] getChars() {
        return charValue.value.toCharArray();
    }

    @Override
    public String getString() {
        return stringValue.value;
    }

    @Override
    public int getLength() {
        return length;
    }
}
