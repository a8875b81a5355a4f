package app.resources.compat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import res.AttrIds;
import res.StyleableIds;

/**
 * Builds a ColorStateList from a selector XML, resolving item attributes with or without a theme.
 */
public final class ColorStateListInflater {

    /**
     * Create a ColorStateList from an XML document, starting at its first start tag.
     *
     * @param r The resources.
     * @param parser An XML parser.
     * @param theme The theme to create the color state list for, or <code>null</code> to
     *     resolve the attributes without a theme.
     * @return A new color state list.
     * @throws XmlPullParserException If there is a parsing error.
     * @throws java.io.IOException If there is a file access problem.
     */
    public static ColorStateList createFromXml(Resources r, XmlPullParser parser,
            Resources.Theme theme) throws XmlPullParserException,
            IOException {
        // This view follows the parser, so attributes read later come from whatever tag the parser
        // is on at that point.
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips the prolog and any non-tag events up to the root element.
        while ((type=parser.next()) != XmlPullParser.START_TAG &&
                type != XmlPullParser.END_DOCUMENT) {
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return createFromXmlInner(r, parser, attrs, theme);
    }

    /**
     * Creates a new ColorStateList from an XML parser.
     *
     * @param r The resources.
     * @param parser The parser to load the color state list from.
     * @param attrs Base set of attribute values.
     * @param theme The theme to create the color state list for, or <code>null</code> to
     *             resolve the attributes without a theme.
     * @return The new color state list.
     *
     * @throws XmlPullParserException If there is a parsing error.
     * @throws java.io.IOException If there is a file access problem.
     */
    public static ColorStateList createFromXmlInner(Resources r,
            XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        final String name = parser.getName();
        // The root element must be a selector; anything else is rejected.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        return parseSelector(r, parser, attrs, theme);
    }

    /**
     * Parses a ColorStateList from an XML parser.
     *
     * @param r The resources.
     * @param parser The parser to load the color state list from.
     * @param attrs Base set of attribute values.
     * @param theme The theme to create the color state list for, or <code>null</code> to
     *        resolve the attributes without a theme.
     * @return The new color state list.
     *
     * @throws XmlPullParserException If there is a parsing error.
     * @throws java.io.IOException If there is a file access problem.
     */
    private static ColorStateList parseSelector(Resources r, XmlPullParser parser,
            AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException,
            IOException {

        // Items are only direct children of the selector, one level below it.
        final int innerDepth = parser.getDepth()+1;
        int depth;

        // Starting capacity of 20 items. Both arrays are cut to the exact item count at the end.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        int type;
        // Stops at the end of the document, or at an end tag shallower than the items, which is
        // the selector's own end tag.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
            && ((depth = parser.getDepth()) >= innerDepth
            || type != XmlPullParser.END_TAG)) {
            // Skips text, end tags, deeper nested tags and direct children not named item.
            if (type != XmlPullParser.START_TAG || depth > innerDepth
                    || !parser.getName().equals("item")) {
                continue;
            }

            final TypedArray a = obtainAttributes(r, theme, attrs, StyleableIds.colorStateListItem);

            // An item without a color becomes magenta.
            final int baseColor = a.getColor(StyleableIds.colorStateListItemColor, Color.MAGENTA);

            float alphaMod = 1.0f;
            // The first alpha attribute wins over the fallback. If neither is present, the factor
            // stays 1.0 and the color keeps its alpha.
            if (a.hasValue(StyleableIds.colorStateListItemAlpha)) {
                alphaMod = a.getFloat(StyleableIds.colorStateListItemAlpha, 1.0f);
            } else if (a.hasValue(StyleableIds.colorStateListItemAlphaFallback)) {
                alphaMod = a.getFloat(StyleableIds.colorStateListItemAlphaFallback, 1.0f);
            }

            // The TypedArray must not be touched after recycle, so all values are read before
            // this.
            a.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                // Every attribute except color and alpha counts as a state. True stores the state
                // id and false stores its negative, meaning the state must be absent. For example,
                // state_pressed="false" adds the negated id of state_pressed.
                if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                        && stateResId != AttrIds.alpha) {
                    final boolean stateSet = attrs.getAttributeBooleanValue(i, false);
                    stateSpec[j++] = stateSet ? stateResId : -stateResId;
                }
            }

            // Cuts the spec to the j states found. An item with no states gets an empty spec,
            // which matches any state. ColorStateList uses the first matching item, so an item
            // like that hides every item after it.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // Apply alpha modulation and append the item in document order.
            final int color = modulateColor(baseColor, alphaMod);
            colorList = GrowingArrays.appendInt(colorList, listSize, color);
            stateSpecList = GrowingArrays.appendArray(stateSpecList, listSize, stateSpec);

            listSize++;
        }

        // Copies to exactly listSize entries. A selector without items gives empty arrays.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * Scales the alpha channel of a color by the given factor.
     *
     * @param baseColor The color to modulate in AARRGGBB format.
     * @param alphaMod The factor by which to scale the alpha value.
     * @return The base color with its alpha channel scaled.
     */
    private static int modulateColor(int baseColor, float alphaMod) {
        // Example: base 0x80FF0000 has alpha 128. Factor 0.5 gives alpha 64, so the result is
        // 0x40FF0000 with RGB unchanged.
        final int baseAlpha = Color.alpha(baseColor);
        final int alpha = Math.round(alphaMod * baseAlpha);
        final int rgb = baseColor & 0x00FFFFFF;
        return rgb | (alpha << 24);
    }
    private static TypedArray obtainAttributes(
            Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, attributes are resolved from resources only and theme references stay
        // unresolved.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }
}
