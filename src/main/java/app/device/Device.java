package app.device;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import app.buffer.Channel.Status;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML config store of a device, kept in a file named by key plus file name. Nodes are elements;
 * a child added with an id keeps it in its "Id" attribute. Status 0 on success, 5 when load used
 * the seed, -17 for a node that is not there, -52 for XML that does not parse, -34 for a file
 * that can't be read or written.
 */
final class Device {
  private static final String ID = "Id";
  private Document document;

  /**
   * Reads the stored XML; without a stored file the seed XML is used and the status is 5.
   */
  long load(String key, String file, String seedXml) {
    String path = key + file;
    // status and xml keep the seed values unless a stored file exists.
    long status = 5L;
    String xml = seedXml;
    if (FileUtils.fileExists(path)) {
      FileHandle handle = new FileHandle();
      status = handle.open(path, 1);
      // The buffer is sized to the file length, and size[0] tells how much of it the read filled.
      byte[] buffer = new byte[(int) handle.getLength()];
      long[] size = new long[1];
      if (Status.isSuccess(status)) {
        status = handle.read(buffer, 0, size);
      }
      handle.close();
      // Only size[0] bytes are decoded. If open or read failed, size[0] stays 0 and the status
      // skips the parse.
      xml = new String(buffer, 0, (int) size[0], StandardCharsets.UTF_8);
    }
    if (Status.isSuccess(status)) {
      try {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
      } catch (Exception e) {
        // Parse errors are logged at level 2 with the path.
        Diagnostics.log(2, "config " + path + ": " + e.getMessage());
        status = -52L;
      }
    }
    return status;
  }

  long save(String key, String file) {
    StringWriter xml = new StringWriter();
    try {
      TransformerFactory.newInstance().newTransformer()
          .transform(new DOMSource(document), new StreamResult(xml));
    } catch (Exception e) {
      // A failed transform returns before the file is opened, so the stored file is left as it
      // was.
      return -34L;
    }
    FileHandle handle = new FileHandle();
    long status = handle.open(key + file, 2);
    if (Status.isSuccess(status)) {
      byte[] data = xml.toString().getBytes(StandardCharsets.UTF_8);
      status = handle.write(data, 0, data.length);
    }
    handle.close();
    return status;
  }

  /**
   * Follows a path of tag names from a node, or from the document when the node is null. A path
   * that is not there gives -17 when it is required and a null node otherwise.
   */
  long selectNode(Node from, String path, boolean required, Node[] out) {
    // Paths are relative to the node, or to the document root when no node is given.
    org.w3c.dom.Node current = (from == null) ? document : from.element;
    // Each tag takes the first child of that name, so "a/b" is the first <b> inside the first <a>.
    // After one miss, current stays null.
    for (String tag : path.split("/")) {
      current = (current == null) ? null : childElement(current, tag, 0);
    }
    // out[0] is set to null on a miss, even when the node is not required.
    out[0] = (current == null) ? null : new Node((Element) current);
    return (current == null && required) ? -17L : 0L;
  }

  /**
   * Looks for the child with the tag and id; found tells whether there is one.
   */
  long findNode(Node parent, String tag, int id, Flag found, Node[] out) {
    found.set(false);
    Element child;
    // Children with the tag are checked in order against the decimal text of id, so an Id of "07"
    // does not match 7. On no match, out[0] is left untouched.
    for (int i = 0; (child = childElement(parent.element, tag, i)) != null; i++) {
      if (Integer.toString(id).equals(child.getAttribute(ID))) {
        out[0] = new Node(child);
        found.set(true);
        break;
      }
    }
    // Always 0; whether a child was found is told only through found.
    return 0L;
  }

  long getChildAt(Node parent, int index, String tag, Node[] out) {
    Element child = childElement(parent.element, tag, index);
    out[0] = (child == null) ? null : new Node(child);
    return (child == null) ? -17L : 0L;
  }

  long getNodeId(Node node, long[] id) {
    try {
      // DOM gives "" for a missing attribute, which fails to parse and gives -17.
      id[0] = Long.parseLong(node.element.getAttribute(ID));
      return 0L;
    } catch (NumberFormatException e) {
      return -17L;
    }
  }

  /**
   * Gives the attribute's value, at most maxLength characters, or null when it is not set.
   */
  long getAttribute(Node node, String name, String[] value, int maxLength) {
    // hasAttribute is checked so that a missing attribute gives null rather than DOM's "".
    String text = node.element.hasAttribute(name) ? node.element.getAttribute(name) : null;
    // For example, maxLength 3 turns "abcdef" into "abc".
    value[0] = (text != null && text.length() > maxLength) ? text.substring(0, maxLength) : text;
    return 0L;
  }

  long setAttribute(Node node, String name, String value, int length) {
    // length must not exceed value.length(), or substring throws.
    node.element.setAttribute(name, value.substring(0, length));
    return 0L;
  }

  long addChild(Node parent, String tag, String id, Node[] out) {
    Element child = document.createElement(tag);
    // The id is stored as given; findNode compares it with Integer.toString of its int.
    child.setAttribute(ID, id);
    parent.element.appendChild(child);
    out[0] = new Node(child);
    return 0L;
  }

  long addAttribute(Node node, String name, String value) {
    node.element.setAttribute(name, value);
    return 0L;
  }

  private static Element childElement(org.w3c.dom.Node parent, String tag, int index) {
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      // index counts down only on elements with the tag, so index 1 picks the second such child.
      // Text and other nodes are skipped.
      if (children.item(i) instanceof Element && tag.equals(children.item(i).getNodeName())
          && index-- == 0) {
        return (Element) children.item(i);
      }
    }
    return null;
  }
}
