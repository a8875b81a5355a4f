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

/**
 * Loads color state lists and drawables, caching inflated color lists per context on platforms
 * before API 23.
 */
public final class AppCompatResources {
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Weak keys let a context be collected; each context maps resource ids to their inflated color
     * list and the configuration it was built with.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList ColorStateList, Configuration configuration2) {
            this.colorStateList = ColorStateList;
            this.configuration = configuration2;
        }
    }

    private static void addColorStateList(Context context, int i, ColorStateList ColorStateList) {
        synchronized (cacheLock) {
            WeakHashMap<Context, SparseArray<CacheEntry>> weakHashMap = colorStateListCache;
            SparseArray<CacheEntry> sparseArray = weakHashMap.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                weakHashMap.put(context, sparseArray);
            }
            // Appending replaces nothing in order; an id already cached is overwritten by key.
            sparseArray.append(i, new CacheEntry(ColorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int i) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> sparseArray = colorStateListCache.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                CacheEntry cacheEntry = sparseArray.get(i);
                if (cacheEntry != null) {
                    // Cached entries are only valid for the configuration they were inflated with
                    if (cacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                        ColorStateList ColorStateList = cacheEntry.colorStateList;
                        return ColorStateList;
                    }
                    // A stale entry is dropped so the next call inflates afresh for the current
                    // configuration.
                    sparseArray.remove(i);
                }
            }
            return null;
        }
    }

    public static ColorStateList loadColorStateList(Context context, int i) {
        // From API 23 the platform resolves themed color lists itself, so the cache is bypassed.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(i);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, i);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        ColorStateList inflateColorStateList = inflateColorStateList(context, i);
        if (inflateColorStateList != null) {
            addColorStateList(context, i, inflateColorStateList);
            return inflateColorStateList;
        }
        // Reached when the resource is a plain color or inflation failed; the platform lookup
        // handles those.
        return ContextCompat.getColorStateList(context, i);
    }

    public static Drawable loadDrawable(Context context, int i) {
        return ContextCompat.getDrawable(context, i);
    }

    /**
     * One TypedValue per thread avoids allocating on every lookup without sharing mutable state
     * across threads.
     */
    private static TypedValue getTypedValue() {
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        TypedValue typedValue = threadLocal.get();
        if (typedValue != null) {
            return typedValue;
        }
        TypedValue typedValue2 = new TypedValue();
        threadLocal.set(typedValue2);
        return typedValue2;
    }

    /**
     * Returns null for plain colors and for XML that fails to parse, so the caller falls back.
     */
    private static ColorStateList inflateColorStateList(Context context, int i) {
        if (isColorType(context, i)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(i);
        try {
            return ColorStateListInflater.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e2) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e2);
            return null;
        } finally {
            xml.close();
        }
    }

    // True when the resource is a plain color value (TypedValue types 28 to 31)
    private static boolean isColorType(Context context, int i) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // Resolving references means an alias to a color is also seen as a color.
        resources.getValue(i, typedValue, true);
        return typedValue.type >= 28 && typedValue.type <= 31;
    }
}
