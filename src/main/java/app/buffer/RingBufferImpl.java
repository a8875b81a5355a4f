/*
 * Stores chars in one growable array filled from index 0: writes append at writePos, reads consume
 * from readPos, and once a read catches up with writePos both reset to 0 so the array is reused
 * from the start. setCapacity grows the array on demand for both write methods, and bytes are
 * stored one per char.
 */
package app.buffer;

/**
 * Ring buffer interface implementation.
 * Status values: 0 on success, -6 on an index error, -7 on an access error.
 */
public class RingBufferImpl implements RingBuffer {

    private char[] buffer = null;

    /**
     * Logical limit used by availableSpace and the write growth checks; it may be below
     * buffer.length because setCapacity never shrinks the array.
     */
    private int capacity = 0;

    private int writePos = 0;

    private int readPos = 0;

    /**
     * Creates new ring buffer object
     */
    RingBufferImpl() {
        this.buffer = null;
    }

    @Override
    public long writeChars(char[] data) {
        final int size = data.length;
        long status = 0L;
        // Grows only to the exact need: with capacity 4, writePos 3 and 3 incoming chars, 3 > 1,
        // so setCapacity(6) is called.
        if (size > capacity - writePos) {
            status = setCapacity(writePos + data.length);
        }
        try {
            System.arraycopy(data, 0, this.buffer, this.writePos, data.length);
        } catch (IndexOutOfBoundsException e) {
            status = -6L;
        } catch (ArrayStoreException | NullPointerException e) {
            status = -7L;
        }
        writePos += data.length;
        return status;
    }

    @Override
    public long writeBytes(byte[] data, int off, int size) {
        long status = 0L;
        if (size > capacity - writePos) {
            status = setCapacity(writePos + size);
        }
        int i = 0;
        for (i = 0; i < size; i++) {
            // Masking keeps each byte in 0..255, so byte -1 is stored as char 255, and readBytes
            // narrows it back to -1.
            this.buffer[this.writePos + i] = (char)(0xff & data[off + i]);
        }
        writePos += i;
        return status;
    }

    @Override
    public long setCapacity(int newCapacity) {
        if (newCapacity > (this.buffer == null ? 0 : this.buffer.length)) {
            final char[] tempBuffer = new char[newCapacity];
            // Copies every index below writePos, including chars before readPos that were already
            // read, so both positions stay valid in the new array.
            for (int i = 0; i < this.writePos; i++) {
                tempBuffer[i] = this.buffer[i];
            }
            this.buffer = tempBuffer;
        }
        this.capacity = newCapacity;
        return 0L;
    }

    @Override
    public int availableSpace() {
        return this.capacity - this.writePos;
    }

    @Override
    public long readBytes(byte[] buffer) {
        long status = 0L;
        int size = buffer.length;
        if (this.readPos + buffer.length > this.writePos) {
            size = this.writePos - this.readPos;
        }
        int i = 0;
        for (i = 0; i < size; i++) {
            buffer[i] = (byte)this.buffer[this.readPos + i];
        }
        this.readPos += i;
        // Resetting once drained lets the next write start at index 0 instead of growing the array
        // further.
        if (this.readPos == this.writePos) {
            this.writePos = 0;
            this.readPos = 0;
        }
        return status;
    }

    @Override
    public int availableData() {
        return this.writePos - this.readPos;
    }

    @Override
    public long readChars(char[] buffer, int off, int size) {
        long status = 0L;
        // Clamps size to the unread count, so asking for 10 chars with 4 unread copies 4 and
        // advances readPos by 4.
        if (this.readPos + size > this.writePos) {
            size = this.writePos - this.readPos;
        }
        try {
            if (this.buffer != null) {
                System.arraycopy(
                        this.buffer,
                        this.readPos,
                        buffer,
                        off,
                        size
                );
            }
            this.readPos += size;
        } catch (IndexOutOfBoundsException e) {
            status = -6L;
        } catch (ArrayStoreException | NullPointerException e) {
            status = -7L;
        }
        if (this.readPos >= this.writePos) {
            this.writePos = 0;
            this.readPos = 0;
        }
        return status;
    }

}
