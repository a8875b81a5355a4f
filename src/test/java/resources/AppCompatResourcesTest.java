/*
 * Loads the app's test resources under Robolectric through AppCompatResources,
 * ColorStateListInflater and FontResourcesParser. Colour selectors are checked for several state
 * sets, including colours that carry an alpha value, and malformed selectors must raise
 * XmlPullParserException with a telling message. Font XML is parsed either into a provider request
 * with certificate byte arrays or into a list of font file entries.
 */
package resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Xml;

import com.lanvotec.miocheck.R;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.resources.compat.ColorStateListInflater;
import app.resources.compat.FontResourcesParser;

@RunWith(RobolectricTestRunner.class)
public class AppCompatResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * State sets passed to getColorForState: pressed and enabled, no states at all, and enabled
     * alone. ColorStateList returns the colour of the first item whose required states all match.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static final int[] DISABLED = {};
    private static final int[] ENABLED = {android.R.attr.state_enabled};

    @Test
    public void loadsColorStateListsAndDrawables() {
        ColorStateList colors = AppCompatResources.loadColorStateList(context, R.color.test_selector);
        // ENABLED gives the same 0xff0000ff as inflating the selector directly in the next test.
        assertEquals(0xff0000ff, colors.getColorForState(ENABLED, 0));
        assertNotNull(AppCompatResources.loadDrawable(context, R.drawable.round_edges_green));
    }

    @Test
    public void selectorItemsKeepStatesAndAlpha() throws Exception {
        ColorStateList colors = ColorStateListInflater.createFromXml(res, res.getXml(R.color.test_selector), null);
        assertEquals(0x40ff0000, colors.getColorForState(PRESSED, 0));
        assertEquals(0x4000ff00, colors.getColorForState(DISABLED, 0));
        assertEquals(0xff0000ff, colors.getColorForState(ENABLED, 0));
    }

    private static XmlPullParser parserOf(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    @Test
    public void selectorErrors() throws Exception {
        // Each input must throw: a root tag other than a selector is named in the message, and
        // empty input has no start tag.
        for (String xml : new String[] {"<list/>", ""}) {
            try {
                ColorStateListInflater.createFromXml(res, parserOf(xml), null);
                // AssertionError is not an XmlPullParserException, so when no exception is thrown
                // it escapes the catch and fails the test.
                throw new AssertionError("no error for " + xml);
            } catch (XmlPullParserException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(
                        xml.isEmpty() ? "No start tag found" : "invalid color state list tag list"));
            }
        }
    }

    @Test
    public void providerFontFamilyWithCertificates() throws Exception {
        FontResourcesParser.ProviderFontResult family = (FontResourcesParser.ProviderFontResult)
                FontResourcesParser.parse(res.getXml(R.xml.test_font_provider), res);
        assertEquals("com.example.fonts", family.getRequest().getProviderAuthority());
        assertEquals("com.example.fonts.provider", family.getRequest().getProviderPackage());
        assertEquals("Test Sans", family.getRequest().getQuery());
        assertEquals(1, family.getStrategy());
        // Strategy and timeout are read from the font-family XML; the certificates form one set of
        // two byte arrays.
        assertEquals(2000, family.getTimeoutMs());
        List<List<byte[]>> certs = family.getRequest().getCertificates();
        assertArrayEquals(new byte[] {1, 2, 3}, certs.get(0).get(0));
        assertArrayEquals(new byte[] {4, 5}, certs.get(0).get(1));
        // Resource id 0 yields an empty certificate list rather than an error.
        assertTrue(FontResourcesParser.readCertificates(res, 0).isEmpty());
    }

    @Test
    public void familyOfFontFiles() throws Exception {
        FontResourcesParser.FontFileEntry[] fonts = ((FontResourcesParser.FontFamilyFiles)
                FontResourcesParser.parse(res.getXml(R.xml.test_font_files), res)).getFonts();
        // The entries come back in file order; the second has ttcIndex 1 and is not italic.
        assertEquals(2, fonts.length);
        assertEquals(200, fonts[0].getWeight());
        assertTrue(fonts[0].isItalic());
        assertEquals(R.font.test_font, fonts[0].getResourceId());
        assertTrue(fonts[0].getFileName().endsWith("test_font.ttf"));
        assertEquals(700, fonts[1].getWeight());
        assertEquals(1, fonts[1].getTtcIndex());
        assertEquals(false, fonts[1].isItalic());

        // A font family with no entries parses to null.
        assertNull(FontResourcesParser.parse(res.getXml(R.xml.test_font_empty), res));
    }
}
