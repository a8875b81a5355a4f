package app.device;

final class Buffers {
  /**
   * Gives an empty string of the given room in out[0]; a null array gives -18.
   */
  static long allocate(String[] out, int size) {
    if (out == null) {
      return -18L;
    }
    // The size only sets the builder's capacity; the string handed back is always empty.
    out[0] = new StringBuilder(size).toString();
    return 0L;
  }
}
