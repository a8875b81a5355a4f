package app.device;

/**
 * Mutable boolean box, so a callee can hand a flag back.
 */
final class Flag {
  private boolean value;

  /**
   * Device.findNode sets the flag to false before it searches, so the start value does not matter
   * there.
   */
  Flag(boolean value) {
    this.value = value;
  }

  boolean get() {
    return value;
  }

  void set(boolean value) {
    this.value = value;
  }
}
