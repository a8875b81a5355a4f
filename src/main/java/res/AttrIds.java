package res;

import com.lanvotec.miocheck.R;

/**
 * Attribute ids read by the color state list parser.
 */
public final class AttrIds {
    /**
     * Taken from the app's R, so it follows the app's own resource ids.
     */
    public static final int alpha = R.attr.alpha;
}
