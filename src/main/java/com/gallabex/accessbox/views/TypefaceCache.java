/*
 * Loads typefaces from app assets by numeric style and caches each one for reuse. The views in
 * this package pass the style read from their attributes to getTypeface, which delegates to
 * loadTypeface. Every cache check and asset load happens under one lock on the cache, so a style
 * is read from assets only until it has been cached.
 */
package com.gallabex.accessbox.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    /**
     * Hashtable synchronizes single calls, but the explicit lock in loadTypeface is what keeps the
     * containsKey check and the load together.
     */
    private static final Hashtable<Integer, Typeface> typefaceCache = new Hashtable<>();

    // Font style indices as read from the custom view attributes.
    public static final int FONT_BLACK = 0;
    public static final int FONT_BLACK_ITALIC = 1;
    public static final int FONT_BOLD = 2;
    public static final int FONT_BOLD_ITALIC = 3;
    public static final int FONT_ITALIC = 4;
    public static final int FONT_LIGHT = 5;
    public static final int FONT_LIGHT_ITALIC = 6;
    public static final int FONT_MEDIUM = 7;
    public static final int FONT_MEDIUM_ITALIC = 8;
    public static final int FONT_REGULAR = 9;
    public static final int FONT_THIN = 10;
    public static final int FONT_THIN_ITALIC = 11;
    public static final int FONT_MAVEN_PRO_MEDIUM = 12;
    public static final int FONT_OPENSANS_LIGHT = 13;

    /**
     * Does no work of its own beyond loadTypeface, so both entry points behave the same.
     */
    public static Typeface getTypeface(Context context, int style) {
        return loadTypeface(context, style);
    }

    public static Typeface loadTypeface(Context context, int style) {
        Typeface typeface = null;

        // The lock is held during asset loading, so a concurrent caller waits for the first load
        // instead of repeating it; callers asking for other styles also wait meanwhile.
        synchronized (typefaceCache) {
            // When loading throws or the style has no case, nothing is cached and null is
            // returned, so the next call for that style tries again.
            if (!typefaceCache.containsKey(style)) {
                try {
                    // A style with no case, such as the -1 default the views use, leaves typeface
                    // null.
                    switch (style) {
                        case TypefaceCache.FONT_BLACK:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
                            break;
                        case TypefaceCache.FONT_BLACK_ITALIC:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BlackItalic.ttf");
                            break;
                        case TypefaceCache.FONT_BOLD:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                            break;
                        case TypefaceCache.FONT_BOLD_ITALIC:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldItalic.ttf");
                            break;
                        case TypefaceCache.FONT_ITALIC:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                            break;
                        case TypefaceCache.FONT_LIGHT:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                            break;
                        case TypefaceCache.FONT_LIGHT_ITALIC:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
                            break;
                        case TypefaceCache.FONT_MEDIUM:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                            break;
                        case TypefaceCache.FONT_MEDIUM_ITALIC:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-MediumItalic.ttf");
                            break;
                        case TypefaceCache.FONT_REGULAR:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                            break;
                        case TypefaceCache.FONT_THIN:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                            break;
                        case TypefaceCache.FONT_THIN_ITALIC:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-ThinItalic.ttf");
                            break;
                        case TypefaceCache.FONT_MAVEN_PRO_MEDIUM:
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Medium.ttf");
                            break;
                        case TypefaceCache.FONT_OPENSANS_LIGHT:
                            typeface = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Light.ttf");
                            break;
                    }

                    // Hashtable rejects null, so unknown styles are not cached
                    typefaceCache.put(style, typeface);

                } catch (Exception ex) {}
            } else {
                // A cache hit returns the same Typeface object on every call, shared by all views
                // that use that style.
                typeface = typefaceCache.get(style);
            }

            return typeface;
        }
    }
}
