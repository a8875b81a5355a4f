package app.device;

/**
 * Mutable long box, so a callee can hand a value back.
 */
final class LongRef {
  /**
   * Starts at 0 until set.
   */
  private long value;

  long get() {
    return value;
  }

  void set(long value) {
    this.value = value;
  }
}
