/*
 * Gathers the styleable arrays and attribute indexes that the color state list and font family
 * parsers read from a TypedArray, all taken from the app's generated R class. Each int[] lists the
 * attributes to fetch in one obtain call, and each int beside it is a position in that array.
 * Paired primary and fallback indexes let a parser read the fallback attribute first or second
 * without knowing the ids.
 */
package res;

import com.lanvotec.miocheck.R;

/**
 * Styleables and their indexes read by the color state list and font family parsers; the values
 * come from the app's R. Each fallback index is read when its primary attribute is absent.
 */
public final class StyleableIds {
    /**
     * The attributes of one color state list item: its color and an alpha that can come from
     * either of two attributes.
     */
    public static final int[] colorStateListItem = R.styleable.ColorStateListItem;
    public static final int colorStateListItemColor = R.styleable.ColorStateListItem_android_color;
    public static final int colorStateListItemAlpha = R.styleable.ColorStateListItem_android_alpha;
    public static final int colorStateListItemAlphaFallback = R.styleable.ColorStateListItem_alpha;

    /**
     * The provider attributes of a downloadable font family: authority, package, query,
     * certificates, and fetch strategy and timeout.
     */
    public static final int[] fontFamily = R.styleable.FontFamily;
    public static final int fontFamilyAuthority = R.styleable.FontFamily_fontProviderAuthority;
    public static final int fontFamilyPackage = R.styleable.FontFamily_fontProviderPackage;
    public static final int fontFamilyQuery = R.styleable.FontFamily_fontProviderQuery;
    public static final int fontFamilyCerts = R.styleable.FontFamily_fontProviderCerts;
    public static final int fontFamilyFetchStrategy = R.styleable.FontFamily_fontProviderFetchStrategy;
    public static final int fontFamilyFetchTimeout = R.styleable.FontFamily_fontProviderFetchTimeout;

    /**
     * The attributes of a single font entry. Each of resource, weight, style, ttc index and
     * variation settings has both a primary and a fallback index, because the same value can be
     * written under either attribute name.
     */
    public static final int[] font = R.styleable.FontFamilyFont;
    public static final int fontResource = R.styleable.FontFamilyFont_font;
    public static final int fontResourceFallback = R.styleable.FontFamilyFont_android_font;
    public static final int fontWeight = R.styleable.FontFamilyFont_fontWeight;
    public static final int fontWeightFallback = R.styleable.FontFamilyFont_android_fontWeight;
    public static final int fontStyle = R.styleable.FontFamilyFont_fontStyle;
    public static final int fontStyleFallback = R.styleable.FontFamilyFont_android_fontStyle;
    public static final int fontTtcIndex = R.styleable.FontFamilyFont_ttcIndex;
    public static final int fontTtcIndexFallback = R.styleable.FontFamilyFont_android_ttcIndex;
    public static final int fontVariationSettings = R.styleable.FontFamilyFont_fontVariationSettings;
    public static final int fontVariationSettingsFallback = R.styleable.FontFamilyFont_android_fontVariationSettings;
}
