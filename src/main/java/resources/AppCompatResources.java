/*
 * Loads color state lists and drawables for a Context. On API 23 and later, color state lists come
 * straight from the platform. On older versions a per-Context cache is checked first, then the
 * resource is inflated from XML, and only when that yields nothing does ContextCompat resolve it.
 * Cache entries store the configuration they were made under and are dropped at lookup once the
 * Context's configuration differs. One lock guards the cache, which holds its Context keys weakly,
 * and a per-thread TypedValue is reused when checking resource types.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.resources.compat.ColorStateListInflater;

import java.util.WeakHashMap;

public final class AppCompatResources {
    /**
     * One TypedValue per thread lets isColorType reuse it without locking; each getValue call
     * overwrites its fields.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Weak keys let a Context's entries be collected once the Context is no longer strongly
     * reachable; each SparseArray maps a resource id to its entry.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    private static void addColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> sparseArray = colorStateListCache.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                colorStateListCache.put(context, sparseArray);
            }
            // Storing the current Configuration with the list is what lets a later lookup detect
            // that the configuration has changed.
            sparseArray.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> sparseArray = colorStateListCache.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                CacheEntry cacheEntry = sparseArray.get(resId);
                if (cacheEntry != null) {
                    // Cached entries are only valid for the configuration they were inflated with
                    if (cacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                        return cacheEntry.colorStateList;
                    }
                    // A stale entry is removed, so the caller inflates the resource again and adds
                    // a fresh entry.
                    sparseArray.remove(resId);
                }
            }
            return null;
        }
    }

    public static ColorStateList loadColorStateList(Context context, int resId) {
        // From API 23 (M) the platform Context resolves color state lists itself, so the local
        // cache and inflater are bypassed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        ColorStateList inflatedColorStateList = inflateColorStateList(context, resId);
        if (inflatedColorStateList != null) {
            addColorStateList(context, resId, inflatedColorStateList);
            return inflatedColorStateList;
        }
        // Reached for plain color values and for failed inflations; ContextCompat then resolves
        // the resource, and nothing is cached.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue typedValue = typedValueCache.get();
        if (typedValue != null) {
            return typedValue;
        }
        typedValue = new TypedValue();
        typedValueCache.set(typedValue);
        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color value is not XML, so null sends the caller to the ContextCompat path.
        if (isColorType(context, resId)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try {
            return ColorStateListInflater.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // The parser is closed on every path, including after a logged inflation failure.
            xml.close();
        }
    }

    // True when the resource is a plain color value
    private static boolean isColorType(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // Passing true resolves references, so a reference that leads to a color also counts as a
        // color.
        resources.getValue(resId, typedValue, true);
        // The range between the first and last color-int types covers every color integer format
        // TypedValue defines.
        return typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
