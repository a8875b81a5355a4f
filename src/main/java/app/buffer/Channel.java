package app.buffer;

/**
 * I/O device interface
 */
public interface Channel {

    /**
     * Notified when the channel opens and closes. Attach and detach take these listeners.
     */
    interface Listener {

        /**
         * Called when the channel is opened
         */
        void onOpen();

        /**
         * Called when the channel is closed
         */
        void onClose();

    }

    /**
     * A status counts as success when it is zero or positive. Negative codes such as -6 and -7
     * from the buffer count as failure.
     */
    class Status {
        public static boolean isSuccess(long statusBitfield) {
            if (statusBitfield >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Checks whether channel is opened or not
     * @return result
     */
    boolean isOpen();

    /**
     * Checks whether channel is ready or not
     * @return result
     */
    boolean isReady();

    /**
     * Returns current position
     * @return pos
     */
    long getPosition();

    /**
     * Closes channel
     * @return statusBitfield
     */
    long close();

    /**
     * Attaches a listener to the channel
     * @param listener - listener
     */
    void attachBuffer(Listener listener);

    /**
     * Checks whether channel is empty or not
     * @return result
     */
    boolean isEmpty();

    /**
     * Detaches a listener from the channel
     * @param listener - listener
     */
    void detachBuffer(Listener listener);

    /**
     * @param key - key
     * @param value - value
     * @return statusBitfield
     */
    long transfer(String key, String value);

    /**
     * Checks whether channel is closed or not
     * @return result
     */
    boolean isClosed();

    /**
     * Sets channel mode
     * @param mode - mode flag
     * @param option - mode option
     */
    void setMode(boolean mode, int option);

    /**
     * Reads data into buffer
     * @return statusBitfield
     */
    long read(RingBuffer buffer);

    /**
     * Writes data from buffer
     * @return statusBitfield
     */
    long write(RingBuffer buffer);
}
