/*
 * Mutable record of one value with a type code, an enabled flag and a timestamp. A new slot is
 * disabled, has type 1 and holds no value, and only package code can change its type.
 */
package app.device;

class Slot {
  Object value = null;
  int type = 1;
  boolean enabled = false;
  long timestamp = 0;

  public Slot() {
  }

  public Object getValue() {
    return value;
  }

  public int getType() {
    return type;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  void setType(int type) {
    this.type = type;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
