/*
 * Static helpers used by form screens. They open and close the soft keyboard for a view, read
 * Volley error bodies into a ServerErrorResponse through a custom Gson deserializer, flatten field
 * errors into display text, and run simple input checks. isValid walks a view tree depth-first and
 * asks every Validatable it finds, so one call checks a whole form. The helpers keep no state of
 * their own.
 */
package com.gallabex.accessbox.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.NetworkResponse;
import com.gallabex.accessbox.models.ServerErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers for forms: the soft keyboard, input checks and server validation errors.
 */
public class FormUtils {

    /**
     * Does nothing when no view is given, e.g. when nothing has focus.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        // The window token ties the request to the window that holds the view; flag 0 puts no
        // limit on which keyboard is hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        // The view is focused first so that the keyboard opens for it as the current input target.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request, not a forced show, so the system may decline it.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reads a validation error body, the object {"field": ["message", ...], ...}. Returns null for
     * an empty body or one that is not JSON; a JSON body that is not an object gives a response
     * whose map is null.
     */
    public static ServerErrorResponse parseServerError(NetworkResponse response) {
        // A new Gson is built on every call so that ServerErrorResponse is read by its own
        // deserializer rather than by plain field mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ServerErrorResponse.class, ServerErrorResponse.ERROR_DESERIALIZER)
                .create();

        try {
            // The body bytes are decoded with the platform default charset.
            return gson.fromJson(new String(response.data), ServerErrorResponse.class);
        } catch (JsonParseException e) {
            // JsonSyntaxException, which is thrown for text that is not JSON, extends
            // JsonParseException and so is caught here as well.
            return null;
        }
    }

    /**
     * Joins all field errors, one field a line. With withFieldNames each line starts with the
     * field's key, e.g. "email: taken, invalid"; without, only the messages are joined. A null map
     * gives "".
     */
    public static String formatErrors(Map<String, ArrayList<String>> errors, boolean withFieldNames) {
        StringBuilder builder = new StringBuilder();

        if (errors != null) {
            for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                // A null name makes getErrorsAsStringList write the messages without a key prefix.
                // The builder is shared, so lines build up in the map's iteration order.
                ServerErrorResponse.getErrorsAsStringList(builder, withFieldNames ? entry.getKey() : null, entry.getValue());
            }
        }

        return builder.toString();
    }

    /**
     * True when the whole text is a decimal int, e.g. "300" or "-5"; false for null, "" or "3.5".
     */
    public static boolean isInteger(String text) {
        try {
            // Values outside the int range, such as "3000000000", also throw and so count as not
            // an integer.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Both bounds are included.
     */
    public static boolean isInRange(int value, int min, int max) {
        // When min is greater than max, no value passes.
        return value >= min && value <= max;
    }

    /**
     * False for a null array.
     */
    public static boolean containsValue(int[] array, int value) {
        if (array == null) {
            return false;
        }

        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is never longer than maxLength: with 10, "Main entrance gate" becomes "Main en...".
     * Null stays null.
     */
    public static String truncate(String text, int maxLength) {
        if (text != null && text.length() > maxLength) {
            // Three characters are held back for the ellipsis, so maxLength 10 keeps 7. maxLength
            // must be at least 3 for the substring end to be valid. Text already within the limit
            // is returned as it is.
            return text.substring(0, maxLength - 3) + "...";
        }
        return text;
    }

    /**
     * Asks every Validatable in the tree under root, so each one shows its own error, and is true
     * only when all are valid.
     */
    public static boolean isValid(View root) {
        boolean valid = true;

        if (root instanceof Validatable) {
            // A view that is both Validatable and a group is checked first, then its children.
            valid = ((Validatable) root).isValid();
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursive call comes before && so that every child is still checked, and
                // shows its error, after an earlier one has failed. With the operands swapped, the
                // walk would stop at the first invalid view.
                valid = isValid(group.getChildAt(i)) && valid;
            }
        }

        return valid;
    }
}
