package app.device;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs failed statuses and messages; levels 1 info, 2 parse error, 4 error.
 */
final class Diagnostics {
  private static final Logger LOGGER = Logger.getLogger("app.device");

  /**
   * Returns the status unchanged, logging the expression when it failed.
   */
  static long check(long status, String expression) {
    // Only negative statuses count as failures, so a positive one such as 5 goes unlogged.
    if (status < 0) {
      log(4, expression + " failed with " + status);
    }
    return status;
  }

  static void log(int level, String message) {
    // Level 3 maps to WARNING like level 2, and anything below 2 maps to INFO.
    LOGGER.log(level >= 4 ? Level.SEVERE : level >= 2 ? Level.WARNING : Level.INFO, message);
  }

  /**
   * True when the actual status is the expected one; a mismatch is logged.
   */
  static boolean expect(long actual, String expression, long expected) {
    if (actual != expected) {
      log(4, expression + " gave " + actual + ", expected " + expected);
    }
    return actual == expected;
  }
}
