package app.buffer;

/**
 * Ring buffer interface
 */
public interface RingBuffer {

    /**
     * Writes all given characters into buffer
     * @param data - data
     * @return status
     */
    long writeChars(char[] data);

    /**
     * Writes a given amount of bytes into buffer
     * @param data - buffer to read from
     * @param off - byte offset
     * @param size - data size
     * @return status
     */
    long writeBytes(byte[] data, int off, int size);

    /**
     * Sets buffer capacity
     * @param newCapacity New capacity in chars
     * @return status
     */
    long setCapacity(int newCapacity);

    /**
     * Returns available space
     * @return free space in chars
     */
    int availableSpace();

    /**
     * Reads up to buffer.length bytes from buffer
     * @param buffer - data
     * @return status
     */
    long readBytes(byte[] buffer);

    /**
     * Returns available data
     * @return size in chars
     */
    int availableData();

    /**
     * Reads a given amount of characters from buffer
     * @param  buffer - buffer to write into
     * @param   off - offset
     * @param   size - number of chars
     * @return  status
     */
    long readChars(char[] buffer, int off, int size);
}
