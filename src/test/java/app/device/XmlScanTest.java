/*
 * Checks the XML scanner on hand-built ParseContexts. XmlAttribute parses name="value" pairs and
 * converts entities in both directions. TagParser reads start tags, end tags, empty-element tags
 * and runs of text, advancing m_Offset and m_Line as it scans. Errors come back as status codes,
 * not as exceptions.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XmlScanTest {

    /**
     * A context is a char buffer with a current offset and an end; tagErrors passes offset 1 to
     * start scanning in the middle of a string.
     */
    private static ParseContext context(String text, int offset) {
        ParseContext context = new ParseContext();
        context.m_Buffer = text.toCharArray();
        context.m_Offset = offset;
        context.m_End = text.length();
        return context;
    }

    @Test
    public void attributeIsParsedAndUnescaped() {
        ParseContext context = context("id = \"a&lt;b&AMP;c\" x", 0);
        XmlAttribute attribute = new XmlAttribute();
        // Spaces around '=' are accepted. The scan leaves m_Offset at 18, which is the closing
        // quote, not the space after it.
        assertEquals(0L, attribute.parse(context));
        assertEquals("id", attribute.getName());
        // Entity names are matched regardless of case: "&AMP;" decodes the same as "&amp;".
        assertEquals("a<b&c", attribute.getValue());
        assertEquals(18, context.m_Offset);
        assertEquals(10L, attribute.encodedLength());
    }

    @Test
    public void attributeErrors() {
        // An unknown entity such as "&foo;" gives -49. A value starting with '<' gives -52, and so
        // does a name followed by a quote with no '='.
        assertEquals(-49L, new XmlAttribute().parse(context("a=\"x&foo;\"", 0)));
        assertEquals(-52L, new XmlAttribute().parse(context("a=<", 0)));
        assertEquals(-52L, new XmlAttribute().parse(context("a\"", 0)));
        assertEquals(-18L, new XmlAttribute().parse(null));
        assertEquals(-18L, new XmlAttribute().escapeChars(null, "x"));
    }

    @Test
    public void entitiesAreEscapedAndUnescaped() {
        XmlAttribute attribute = new XmlAttribute();
        assertEquals(0L, attribute.escapeValue("<a href=\"x\">&</a>"));
        // Each of <, >, " and & is replaced by its named entity, and unescapeChars turns the
        // result back into the input unchanged.
        assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&lt;/a&gt;", attribute.getValue());
        String[] out = new String[1];
        assertEquals(0L, attribute.unescapeChars(out, attribute.getValue()));
        assertEquals("<a href=\"x\">&</a>", out[0]);
    }

    @Test
    public void tagsAndTextAreScanned() {
        String xml = "<item id=\"7\" name=\"x\"/>";
        TagParser start = new TagParser();
        ParseContext context = context(xml, 0);
        // The scan stops on the final '>', so m_Offset is length-1. "/>" makes the tag both an
        // empty element and an end tag, and the name comes back as start and end offsets into the
        // buffer.
        assertEquals(0L, start.parseTag(context));
        assertEquals("item", xml.substring((int) start.getNameStart(), (int) start.getNameEnd()));
        assertTrue(start.isEmptyElement() && start.isEndTag());
        assertEquals(xml.length() - 1, context.m_Offset);
        AttributeList[] attributes = {new AttributeList()};
        // parseAttributes works on the tag that parseTag has just scanned, so it must come after
        // it; the two attributes fill the list held in the array's first slot.
        assertEquals(0L, start.parseAttributes(attributes));
        assertEquals(2, attributes[0].getListSize());
        AttributeList.Result each = attributes[0].getHead();
        assertEquals("id", ((XmlAttribute) each.getValue()).getName());
        assertEquals("x", ((XmlAttribute) each.getValue()).getValue());

        TagParser end = new TagParser();
        assertEquals(0L, end.parseTag(context("</item>", 0)));
        assertTrue(end.isEndTag() && !end.isEmptyElement());

        TagParser text = new TagParser();
        ParseContext textContext = context("\nhi<b>", 0);
        // For text before a tag, the scan stops on the last text char before '<' (offset 2). It
        // counts the leading newline in m_Line and reports the run as ended without being an end
        // tag.
        assertEquals(0L, text.parseTag(textContext));
        assertTrue(text.isTagEnded());
        assertEquals(2, textContext.m_Offset);
        assertEquals(1, textContext.m_Line);
        assertFalse(text.isEndTag());
    }

    @Test
    public void tagErrors() {
        ParseContext context = context("<a<", 0);
        // A second '<' inside a tag stops the scan with -52, leaving m_Offset on that '<' at 2.
        assertEquals(-52L, new TagParser().parseTag(context));
        assertEquals(2, context.m_Offset);
        // A tag cut off before '>' gives -52. An attribute error inside a tag is passed up as its
        // own -49, and starting on a lone '>' at offset 1 gives -52.
        assertEquals(-52L, new TagParser().parseTag(context("<abc", 0)));
        assertEquals(-49L, new TagParser().parseTag(context("<a b=\"x&foo;\" c=\"y\">", 0)));
        assertEquals(-52L, new TagParser().parseTag(context("a>", 1)));
        assertEquals(-18L, new TagParser().parseTag(null));
    }
}
