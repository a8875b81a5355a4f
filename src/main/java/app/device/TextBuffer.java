package app.device;

import api.CharSource;

/**
 * Holds a string value and a char value in separate holders, plus a length reported as-is.
 */
public final class TextBuffer implements CharSource {
    ValueHolder stringBuilder;
    ValueHolder charBuilder;
    int length;

    public TextBuffer() {
        length = 0;
        stringBuilder = new ValueHolder();
        charBuilder = new ValueHolder();
    }

    @Override
    public char[] getChars() {
        // A fresh array is built on every call.
        return charBuilder.value.toCharArray();
    }

    @Override
    public String getString() {
        return stringBuilder.value;
    }

    @Override
    public int getLength() {
        return length;
    }
}
