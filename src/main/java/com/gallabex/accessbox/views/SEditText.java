/*
 * Edit text that takes its typeface from a font-style attribute via TypefaceCache. It gives up
 * focus when the back key arrives before the input method handles it.
 */
package com.gallabex.accessbox.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gallabex.accessbox.StyleableAttrs;

public class SEditText extends EditText {

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.SEditText);
        int fontStyle = ta.getInt(0, -1);
        setFontStyle(context, fontStyle);
        ta.recycle();
    }

    /**
     * The Integer is unboxed inside the try, so a null style ends in the ignored exception and
     * leaves the typeface unchanged.
     */
    public void setFontStyle(Context context, Integer fontStyle) {
        try {
            Typeface font = TypefaceCache.getTypeface(context, fontStyle);
            setTypeface(font);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Clearing focus here lets focus listeners react to the keyboard being dismissed with
        // back; the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }
}
