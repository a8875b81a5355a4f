package app.buffer;

/**
 * Factory for buffers and channels
 */
public class RingBuffers {

    /**
     * Creates new ring buffer object
     * @return buffer instance
     */
    public static RingBuffer createBuffer() {
        // Each call returns a new, separate buffer with capacity 0 and no backing array.
        return new RingBufferImpl();
    }

    /**
     * Creates new communication channel instance
     * @return channel instance
     */
    public static Channel createChannel() {
        // Each call returns a new channel instance.
        return new ChannelImpl();
    }
}
