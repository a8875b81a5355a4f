/*
 * Declares a callback that takes a string together with a single byte value.
 */
package app.device;

public interface ByteWriter {
    void write(final String str, final byte c);
}
