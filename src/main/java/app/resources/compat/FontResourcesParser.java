package app.resources.compat;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import androidx.core.provider.FontRequest;
import res.StyleableIds;

/**
 * Parses font-family XML into either a font-provider request or a list of font files.
 */
public class FontResourcesParser {

    /**
     * Marker type. The result is either FontFamilyFiles or ProviderFontResult.
     */
    public interface FontFamilyResult {
    }

    /** A font family given as a list of font files. */
    public static final class FontFamilyFiles implements FontFamilyResult {
        private final FontFileEntry[] mFonts;

        public FontFamilyFiles(final FontFileEntry[] fonts) {
            mFonts = fonts;
        }

        /** Returns the font file entries of this family. */
        public FontFileEntry[] getFonts() {
            // Returns the stored array itself, so callers share it with this object.
            return mFonts;
        }
    }

    /** A single font file of a font family. */
    public static final class FontFileEntry {
        private final String mFileName;
        private int mWeight;
        private boolean mItalic;
        private String mVariationSettings;
        private int mTtcIndex;
        private int mResourceId;

        public FontFileEntry(
                String systemFontPath,
                int weight,
                boolean italic,
                String variationSettings,
                int ttcIndex,
                int resourceId) {
            mFileName = systemFontPath;
            mWeight = weight;
            mItalic = italic;
            mVariationSettings = variationSettings;
            mTtcIndex = ttcIndex;
            mResourceId = resourceId;
        }

        /** Returns the file name of the font */
        public String getFileName() {
            return mFileName;
        }

        /** Returns the resource id the font file was associated to */
        public int getResourceId() {
            return mResourceId;
        }

        /** Returns the TTC index of the font */
        public int getTtcIndex() {
            return mTtcIndex;
        }

        /** Returns the font variation settings of the font */
        public String getVariationSettings() {
            return mVariationSettings;
        }

        /** Returns the weight value for the font entry. */
        public int getWeight() {
            return mWeight;
        }

        /** Returns true if this entry describes italic font. */
        public boolean isItalic() {
            return mItalic;
        }
    }

    /** A font family loaded from a font provider. */
    public static final class ProviderFontResult implements FontFamilyResult {
        private final FontRequest mRequest;
        private final int mStrategy;
        private final int mTimeoutMs;

        public ProviderFontResult(FontRequest request, int strategy, int timeoutMs) {
            mRequest = request;
            mStrategy = strategy;
            mTimeoutMs = timeoutMs;
        }

        public int getStrategy() {
            return mStrategy;
        }

        public FontRequest getRequest() {
            return mRequest;
        }

        public int getTimeoutMs() {
            return mTimeoutMs;
        }
    }

    /**
     * TypedArray.getType exists from API 21 on. Older versions read the type from a TypedValue
     * instead.
     */
    private static int getValueType(TypedArray ta, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ta.getType(index);
        } else {
            TypedValue tv = new TypedValue();
            ta.getValue(index, tv);
            return tv.type;
        }
    }

    /**
     * Parses the font family XML definition file.
     */
    public static FontFamilyResult parse(
            XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Skips the prolog and any non-tag events up to the root element.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return readFontFamilyElement(parser, resources);
    }

    /**
     * Reads certificates from an array resource. The array either references further
     * string arrays, or is itself a single string array of base64 encoded values.
     */
    public static List<List<byte[]>> readCertificates(
            Resources resources, int certificatesId) {
        // Id 0 means no certificates attribute was given, which yields an empty list.
        if (certificatesId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certificatesId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // The first entry decides the layout. If it is a reference, each entry is a separate
            // string array and forms one certificate set, and entries with id 0 are skipped.
            // Otherwise the resource itself is a single string array and forms one set.
            if (getValueType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] certItem = resources.getStringArray(certId);
                        result.add(decodeCertificates(certItem));
                    }
                }
            } else {
                String[] certItem = resources.getStringArray(certificatesId);
                result.add(decodeCertificates(certItem));
            }
            return result;
        } finally {
            // Runs on every return, including the early return for an empty array.
            typedArray.recycle();
        }
    }

    private static FontFamilyResult readFontFamilyElement(
            XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        // Throws unless the parser is on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFontFamily(parser, resources);
        }
        skipElement(parser);
        return null;
    }

    /**
     * Tries to read a font provider from the <font-family> tag, otherwise it'll read an array of
     * <font> tags, which it stores as an array of {@link  FontFileEntry} in the
     * {@link FontFamilyFiles}.
     */
    private static FontFamilyResult readFontFamily(
            XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, StyleableIds.fontFamily);
        String authority = array.getString(StyleableIds.fontFamilyAuthority);
        String providerPackage = array.getString(StyleableIds.fontFamilyPackage);
        String query = array.getString(StyleableIds.fontFamilyQuery);
        int certsId = array.getResourceId(StyleableIds.fontFamilyCerts, 0);
        // Default strategy 1 and a 500 ms timeout apply when the attributes are absent.
        int strategy = array.getInteger(StyleableIds.fontFamilyFetchStrategy, 1);
        int timeoutMs = array.getInteger(StyleableIds.fontFamilyFetchTimeout, 500);
        array.recycle();
        // The font provider is found, so we'll go down this path.
        if (authority != null && providerPackage != null && query != null) {
            // Skip all inner content.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            // The provider path needs authority, package and query all present. The certificates
            // are read only on this path.
            List<List<byte[]>> certs = readCertificates(resources, certsId);
            return new ProviderFontResult(new FontRequest(
                    authority, providerPackage, query, certs), strategy, timeoutMs);
        }
        // The font provider isn't found, so we are looking for inner content.
        List<FontFileEntry> fonts = new ArrayList<>();
        // Only direct font children are read. readFontFile and skipElement each consume a child
        // through its end tag, so the loop ends on the family's own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(readFontFile(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        if (fonts.isEmpty()) {
            // The family didn't have any font, which is not allowed.
            return null;
        }
        // The family had at least one font, so we return that.
        return new FontFamilyFiles(fonts.toArray(new FontFileEntry[fonts.size()]));
    }

    /**
     * Reads the attributes of a <font> tag into a {@link FontFileEntry}.
     */
    private static FontFileEntry readFontFile(
            XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, StyleableIds.font);
        int weightStyleId = StyleableIds.fontWeight;
        // Each attribute is taken from its primary index if present, else from its fallback index.
        // The defaults are weight 400, upright and TTC index 0.
        if (!array.hasValue(weightStyleId)) weightStyleId = StyleableIds.fontWeightFallback;
        int weight = array.getInt(weightStyleId, 400);
        int italicStyleId = StyleableIds.fontStyle;
        if (!array.hasValue(italicStyleId)) italicStyleId = StyleableIds.fontStyleFallback;
        // The font counts as italic only when the style value is exactly 1.
        boolean isItalic = (1 == array.getInt(italicStyleId, 0));
        int ttcIndexStyleId = StyleableIds.fontTtcIndex;
        if (!array.hasValue(ttcIndexStyleId)) ttcIndexStyleId = StyleableIds.fontTtcIndexFallback;
        int variationSettingsStyleId = StyleableIds.fontVariationSettings;
        if (!array.hasValue(variationSettingsStyleId)) {
            variationSettingsStyleId = StyleableIds.fontVariationSettingsFallback;
        }
        String variationSettings = array.getString(variationSettingsStyleId);
        int ttcIndex = array.getInt(ttcIndexStyleId, 0);
        int resourceStyleId = StyleableIds.fontResource;
        if (!array.hasValue(resourceStyleId)) resourceStyleId = StyleableIds.fontResourceFallback;
        int resourceId = array.getResourceId(resourceStyleId, 0);
        // The same attribute supplies both the resource id and the file name string.
        String filename = array.getString(resourceStyleId);
        array.recycle();
        // Skip everything inside this tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFileEntry(filename, weight, isItalic, variationSettings, ttcIndex,
                resourceId);
    }

    /**
     * Skip all content that is within the current tag.
     */
    private static void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Must be called while on a start tag; depth 1 stands for that tag. For <a><b/></a>, the
        // depth goes 1, 2, 1, 0 and stops just after </a>.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
            }
        }
    }

    private static List<byte[]> decodeCertificates(String[] certAsBase64) {
        List<byte[]> result = new ArrayList<>();
        for (String cert : certAsBase64) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // is not caught here.
            byte[] byteArray = Base64.decode(cert, Base64.DEFAULT);
            result.add(byteArray);
        }
        return result;
    }
}
