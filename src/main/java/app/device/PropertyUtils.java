package app.device;

final class PropertyUtils {
  /**
   * Copies value, type, enabled flag and timestamp of src into dst; a null argument gives -18.
   */
  static long allocateAndCopyProperty(Slot dst, Slot src) {
    // Both null checks run before dst is touched, so a -18 leaves dst unchanged.
    if (dst == null || src == null) {
      return -18L;
    }
    dst.setValue(src.getValue());
    dst.setType(src.getType());
    dst.setEnabled(src.isEnabled());
    dst.setTimestamp(src.getTimestamp());
    return 0L;
  }
}
