/*
 * Text view that reads a font-style attribute in both constructors, defaulting to -1 when it is
 * absent, and applies the matching typeface from TypefaceCache.
 */
package com.gallabex.accessbox.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallabex.accessbox.StyleableAttrs;

public class STextView extends TextView {

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public STextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.STextView);
        int fontStyle = ta.getInt(0, -1);
        setFontStyle(context, fontStyle);
        ta.recycle();
    }

    /**
     * An unknown style gets a null typeface from the cache; an exception while loading or applying
     * it is ignored and keeps the existing typeface.
     */
    public void setFontStyle(Context context, int fontStyle) {
        try {
            Typeface font = TypefaceCache.getTypeface(context, fontStyle);
            setTypeface(font);
        } catch (Exception e) {

        }
    }
}
