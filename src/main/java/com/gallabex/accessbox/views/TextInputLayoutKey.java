/*
 * Extends the support TextInputLayout with a floating-hint mode, field validation, server-error
 * display and focus handling for its edit text. When the edit text is added, addView records its
 * hint and background and applies the hint mode. It also puts this layout in as the edit text's
 * focus listener, which chains to a listener set on the layout and then to the edit text's earlier
 * listener. Validation uses a regex or a non-empty check. Errors can come from a server map looked
 * up by this field's key, and showing or clearing one swaps the edit text's background while
 * keeping its padding.
 */
package com.gallabex.accessbox.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.StyleableAttrs;
import com.gallabex.accessbox.util.FormUtils;
import com.gallabex.accessbox.util.Validatable;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A layout that wraps an EditText and keeps the hint above
 * text when a user has entered text
 */
public class TextInputLayoutKey extends TextInputLayout implements View.OnFocusChangeListener, Validatable {
    private boolean validateEnabled = false;
    private String validationErrorString;
    private Pattern pattern;
    private String key;
    private Drawable defaultBackground;
    /**
     * Background shown on the edit text while an error is enabled; defaultBackground is restored
     * when the error is cleared.
     */
    private int errorBackgroundRes = R.drawable.edit_text_error_bkg;
    private boolean hintImprovementEnabled = true;
    private boolean showKeyboardOnFocus = false;
    /**
     * setOnFocusChangeListener is overridden to store its listener here, so a listener set on this
     * layout hears the edit text's focus changes. originalFocusListener is the edit text's own
     * listener from before addView replaced it.
     */
    private View.OnFocusChangeListener externalFocusListener;
    private View.OnFocusChangeListener originalFocusListener;
    private CharSequence hint;

    // Set because its not possible to get the hint of the actual EditText within.
    // EditText is found in addView
    // Its needed for runtime re-setting of hint after floating hint has appeared.

    private Runnable showKeyboardTask = new ShowKeyboardTask(this);

    /**
     * No attributes are read here, so the key stays null and the hint mode is applied only when an
     * edit text is added.
     */
    public TextInputLayoutKey(Context context) {
        super(context);
        defaultBackground = getBackground();
    }

    public TextInputLayoutKey(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.TextInputLayoutKey);
        String key = ta.getString(0);
        setKey(key);
        // setHintImprovementEnabled acts only on a change, so the default true does nothing here;
        // addView applies the mode once the edit text exists.
        boolean hintImprovementEnabled = ta.getBoolean(1, this.hintImprovementEnabled);
        setHintImprovementEnabled(hintImprovementEnabled);
        ta.recycle();
    }

    /**
     * Generate a regex for maxLength.
     * @param maxLen maximum number of characters
     * @return the regex
     */
    public static String buildMaxLengthRegex(int maxLen)
    {
        // Example: maxLen 5 gives ^(.|\n|\r){1,5}$, which matches one to five characters including
        // line breaks; empty text fails because the minimum is one.
        return "^(.|\n|\r){1," + maxLen + "}$";
    }

    public static String joinErrors(ArrayList<String> errors) {
        StringBuilder builder = new StringBuilder();

        if (errors != null && errors.size() > 0) {
            for (int i = 0; i < errors.size(); i++) {
                if (i > 0)
                    builder.append(", ");

                builder.append(errors.get(i));
            }
        }
        return builder.toString();
    }

    /**
     * Sets a background resources without losing the padding.
     */
    public static void setBackgroundResourceKeepPadding(int resid, View view) {
        // A null view, as getEditText returns before a child is added, makes this a no-op.
        if (view != null) {
            int paddingBottom = view.getPaddingBottom();
            int paddingTop = view.getPaddingTop();
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();

            view.setBackgroundResource(resid);

            // The background seems to reset the padding.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Sets a background drawable without losing the padding.
     * Important: setBackground has compatibility issues.
     */
    @SuppressLint("NewApi")
    public static void setBackgroundKeepPadding(Drawable drawable, View view) {
        if (view != null) {
            int paddingBottom = view.getPaddingBottom();
            int paddingTop = view.getPaddingTop();
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();

            // setBackground exists only from API 16, so older devices use setBackgroundDrawable; a
            // null drawable removes the background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }

            // The background seems to reset the padding.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * The top margin doubles as the mode flag: zero means the hint sits in the edit text, and
     * non-zero means it has moved to this layout. The checks let each direction run only once, so
     * repeated calls don't move the hint twice. The cast needs the edit text's layout params to be
     * MarginLayoutParams.
     */
    private void setHintFloating(boolean floating) {
        EditText edit = getEditText();
        if (edit != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) edit.getLayoutParams();

            if (floating) {
                if (lp.topMargin == 0) {
                    // This is the space above the textview that the message retreats to.
                    Paint paint = new Paint();
                    paint.setTextSize(edit.getTextSize());
                    // height of the text above its baseline.
                    lp.topMargin = (int) -paint.ascent();
                    setHint(edit.getHint());
                    edit.setHint(null);
                }
            } else {
                if (lp.topMargin != 0) {
                    lp.topMargin = 0;
                    edit.setHint(getHint());
                    setHint(null);
                }
            }
            edit.setLayoutParams(lp);
        }
    }

    private void setImeVisibility(boolean visible) {
        if (visible) {
            // Posting defers the keyboard request until the current focus change is handled.
            // Hiding cancels a pending show first, so a quick focus in and out does not reopen the
            // keyboard.
            post(showKeyboardTask);
        } else {
            removeCallbacks(showKeyboardTask);
            FormUtils.hideKeyboard(getContext(), getEditText());
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        // With validation off the field is always valid and its error state is left untouched.
        // Without a pattern any non-empty text passes; with a pattern the whole text must match.
        if (validateEnabled) {
            if (pattern == null) {
                valid = getEditText().length() > 0;
            } else {
                valid = pattern.matcher(getEditText().getText().toString()).matches();
            }
            if (!valid)  setError(getValidationErrorString());
            else         setErrorEnabled(false);
        }
        return valid;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            // The hint is read before the superclass takes the child, so it is the hint the edit
            // text was created with.
            hint = ((EditText)child).getHint();
        }

        super.addView(child, index, params);

        if (child instanceof EditText) {
            this.defaultBackground = child.getBackground();
            setHintFloating(hintImprovementEnabled);

            // The check against this stops the layout from chaining to itself, which would make
            // onFocusChange call itself without end.
            if (getEditText() != null && getEditText().getOnFocusChangeListener() != this) {
                originalFocusListener = getEditText().getOnFocusChangeListener();
                getEditText().setOnFocusChangeListener(this);
            }
        }
    }


    public CharSequence getHint() {
        return hint;
    }

    /**
     * getText and setText need an edit text to have been added already.
     */
    public CharSequence getText() {
        return getEditText().getText();
    }

    public String getValidationErrorString() {
        if (validationErrorString == null) validationErrorString =  getContext().getString(R.string.field_mandatory);
        // Whitespace-only text counts as blank and gets the blank message instead of the custom
        // one; e.g. "   " has a trimmed length of 0.
        boolean blank = TextUtils.getTrimmedLength(getEditText().getText().toString()) == 0;

        return blank ? getContext().getString(R.string.is_blank_error) : validationErrorString;
    }

    //region Accessors

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The keyboard is handled first, then the layout's listener is called, then the edit
        // text's earlier listener.
        if (showKeyboardOnFocus)
            setImeVisibility(hasFocus);

        //This isn't part of the original listener.
        if (externalFocusListener != null)
            externalFocusListener.onFocusChange(v, hasFocus);

        if (originalFocusListener != null)
            originalFocusListener.onFocusChange(v, hasFocus);
    }

    @Override
    public void setError(CharSequence error) {
        // An empty or null error disables the error area, which also restores the default
        // background, rather than showing an empty message.
        if (TextUtils.isEmpty(error)) {
            setErrorEnabled(false);
        } else {
            super.setError(error);
        }
    }

    public void setError(Map<String, ArrayList<String>> errors) {
        // Example: key email with {email=[taken, invalid]} shows "taken, invalid"; a null map or a
        // missing key clears the error.
        if (errors != null && errors.containsKey(key)) {
            setError(joinErrors(errors.get(key)));
        } else {
            setErrorEnabled(false);
        }
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);

        if (enabled) {
            setBackgroundResourceKeepPadding(errorBackgroundRes, getEditText());
        } else {
            setBackgroundKeepPadding(defaultBackground, getEditText());
        }
    }

    @Override
    public void setHint(CharSequence hint) {
        this.hint = hint;
        super.setHint(hint);
    }

    public void setHintImprovementEnabled(boolean enable) {
        if (this.hintImprovementEnabled != enable) {
            this.hintImprovementEnabled = enable;
            setHintFloating(enable);
        }
    }

    public void setIsValidateEnabled(boolean enabled) {
        this.validateEnabled = enabled;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.externalFocusListener = l;
    }

    public void setRegex(String regex) {
        // An empty regex is ignored, leaving any earlier pattern and the validation flag as they
        // were; an invalid regex throws from Pattern.compile.
        if (!TextUtils.isEmpty(regex)) {
            this.pattern = Pattern.compile(regex);
            this.validateEnabled = true;
        }
    }

    public void setShowKeyboardOnFocus(boolean showKeyboardOnFocus) {
        this.showKeyboardOnFocus = showKeyboardOnFocus;
    }

    public void setText(CharSequence text) {
        getEditText().setText(text);
    }

    public void setValidationErrorString(String validationErrorString) {
        this.validationErrorString = validationErrorString;
        // Setting a message alone also turns validation on, which then uses the non-empty check
        // unless a regex has been set.
        this.validateEnabled = true;
    }
    //endregion
}
