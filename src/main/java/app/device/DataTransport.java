package app.device;

/**
 * Source of characters. count[0] goes in as the room in the buffer and comes back as the number
 * of characters received; 0 with a count means data, a negative status an error.
 */
interface DataTransport {
  /**
   * Received characters land in the buffer starting at offset.
   */
  long read(char[] buffer, int offset, int[] count);
}
