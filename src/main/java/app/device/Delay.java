package app.device;

final class Delay {
  /**
   * Sleeps the given milliseconds; an interrupted sleep gives -35.
   */
  static long sleep(long millis) {
    try {
      Thread.sleep(millis);
      return 0L;
    } catch (InterruptedException e) {
      // Restores the interrupt flag that Thread.sleep cleared, so callers further up still see it.
      Thread.currentThread().interrupt();
      return -35L;
    }
  }
}
