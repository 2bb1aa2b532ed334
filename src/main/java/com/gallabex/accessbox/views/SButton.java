/*
 * Button that takes its typeface from a font-style attribute through TypefaceCache. Each
 * constructor reads the attribute, defaulting to -1 when it is absent, and passes it to
 * setFontStyle.
 */
package com.gallabex.accessbox.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.gallabex.accessbox.StyleableAttrs;

public class SButton extends Button {
    public SButton(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public SButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public SButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.SButton);
        int fontStyle = ta.getInt(0, -1);
        setFontStyle(context, fontStyle);
        // Recycling returns the TypedArray to the framework, so it happens only after index 0 has
        // been read.
        ta.recycle();
    }

    public void setFontStyle(Context context, int fontStyle) {
        // An unknown style gets a null typeface from the cache; an exception while loading or
        // applying the font is ignored and keeps the current typeface.
        try {
            Typeface font = TypefaceCache.getTypeface(context, fontStyle);
            setTypeface(font);
        } catch (Exception e) {

        }
    }
}
