/*
 * Holds public static references to the four generated styleable arrays of the custom views, so
 * callers reach them through this one class; the private constructor keeps it from being
 * instantiated.
 */
package com.gallabex.accessbox;

/**
 * Attribute arrays of the custom views, as declared in res/values/attrs.xml. The views pass them
 * to obtainStyledAttributes and read them by index: index 0 of STextView, SButton and SEditText is
 * the font style; index 0 of TextInputLayoutKey is the server error key and index 1 the hint flag.
 */
public final class StyleableAttrs {
    /**
     * Each constant is the same array object as its R.styleable field, not a copy, so its index
     * order is the order in attrs.xml.
     */
    public static final int[] STextView = R.styleable.STextView;
    public static final int[] SButton = R.styleable.SButton;
    public static final int[] SEditText = R.styleable.SEditText;
    public static final int[] TextInputLayoutKey = R.styleable.TextInputLayoutKey;

    private StyleableAttrs() {
    }
}
