package app.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of objects. Status 0 on success, -6 when a position or the list is empty.
 */
class AttributeList {

  /**
   * A position in the list; reading the value moves it on to the next element.
   */
  static class Result {
    private final List<Object> items;
    private int index;

    Result(List<Object> items, int index) {
      this.items = items;
      this.index = index;
    }

    public boolean isValid() {
      // The list is shared, so adds and removes made after getHead change what counts as valid.
      return index < items.size();
    }

    public Object getValue() {
      // Each call moves on, so two calls read the first element and then the second.
      return items.get(index++);
    }
  }

  private final List<Object> items = new ArrayList<>();

  public Result getHead() {
    return new Result(items, 0);
  }

  public int getListSize() {
    return items.size();
  }

  public long addTail(Object item) {
    items.add(item);
    return 0L;
  }

  public long insertBefore(Result position, Object item) {
    if (!position.isValid()) {
      return -6L;
    }
    // Inserts at the current index, before the element the next getValue would give.
    items.add(position.index, item);
    return 0L;
  }

  /**
   * Writes the element at the position into out[0] without removing it.
   */
  public long getAt(Result position, Object[] out) {
    if (!position.isValid()) {
      return -6L;
    }
    // Unlike getValue, this leaves the position where it is.
    out[0] = items.get(position.index);
    return 0L;
  }

  public long removeHead(Object[] out) {
    if (items.isEmpty()) {
      return -6L;
    }
    out[0] = items.remove(0);
    return 0L;
  }
}
