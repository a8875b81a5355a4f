package app.buffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the I/O device behind a channel: an in-memory loopback. What is written into the
 * channel is held in its own store, in order, until it is read back. Status values follow
 * RingBufferImpl: 0 on success, -7 (access error) once the channel is closed.
 */
class ChannelImpl implements Channel {

    private final RingBuffer store = new RingBufferImpl();

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Cleared once by close and never set again, so every later read, write and transfer returns
     * -7.
     */
    private boolean open = true;

    private boolean mode = false;

    private long position = 0L;

    ChannelImpl() {
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isReady() {
        // Ready needs both an open channel and a mode turned on through setMode.
        return open && mode;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long close() {
        if (!open) {
            // A second close returns -7 and does not notify the listeners again.
            return -7L;
        }
        open = false;
        // Iterates over a copy, so a listener may attach or detach during onClose without breaking
        // the loop.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onClose();
        }
        return 0L;
    }

    @Override
    public void attachBuffer(Listener listener) {
        listeners.add(listener);
        // A listener attached after close gets no onOpen, but it is still kept in the list.
        if (open) {
            listener.onOpen();
        }
    }

    @Override
    public boolean isEmpty() {
        return store.availableData() == 0;
    }

    @Override
    public void detachBuffer(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public long transfer(String key, String value) {
        if (!open) {
            return -7L;
        }
        // The pair is stored as text, so transfer("a", "1") takes the 3 chars "a=1".
        return take((key + "=" + value).toCharArray());
    }

    @Override
    public boolean isClosed() {
        return !open;
    }

    /**
     * The option is the capacity of the channel's own store.
     */
    @Override
    public void setMode(boolean mode, int option) {
        this.mode = mode;
        // The capacity applies to the channel's own store, not to the buffers passed to read or
        // write.
        store.setCapacity(option);
    }

    /**
     * Moves all data the channel holds into the buffer.
     */
    @Override
    public long read(RingBuffer buffer) {
        if (!open) {
            return -7L;
        }
        return buffer.writeChars(drain(store));
    }

    /**
     * Moves all data available in the buffer into the channel.
     */
    @Override
    public long write(RingBuffer buffer) {
        if (!open) {
            return -7L;
        }
        return take(drain(buffer));
    }

    private long take(char[] data) {
        // position grows by every char handed in, whatever writeChars returns, and reads never
        // lower it.
        position += data.length;
        return store.writeChars(data);
    }

    private static char[] drain(RingBuffer buffer) {
        // Takes everything the buffer reports as available, which leaves it empty.
        char[] data = new char[buffer.availableData()];
        buffer.readChars(data, 0, data.length);
        return data;
    }
}
