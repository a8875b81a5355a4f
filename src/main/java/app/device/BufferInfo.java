/*
 * Holder of five package-visible int fields, with no behavior.
 */
package app.device;

public final class BufferInfo {
  int capacity;
  int count;
  int size;
  int state;
  int symbologyId;
}
