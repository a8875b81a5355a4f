/*
 * Holder of nine package-visible int fields, with no behavior.
 */
package app.device;

public final class RectInfo {
  int width;
  int height;
  int left;
  int right;
  int top;
  int bottom;
  int paddingX;
  int paddingY;
  int flags;
}
