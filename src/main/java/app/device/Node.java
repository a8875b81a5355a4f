package app.device;

import org.w3c.dom.Element;

/**
 * A node of the device config: one XML element.
 */
final class Node {
  /**
   * Wraps the live DOM element, so attribute changes made through it land in the Device document.
   */
  final Element element;

  Node(Element element) {
    this.element = element;
  }
}
