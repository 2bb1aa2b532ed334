/*
 * Turns a server field key into view ids by name, finds the field's input and error views once at
 * construction, and then marks the input with an error background and fills the error text. A
 * caller builds one helper per failing field and passes it either a single message or a whole map
 * entry of messages.
 */
package com.gallabex.accessbox.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.views.TextInputLayoutKey;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows server validation messages on one form field, named by its server key. The field's views
 * are found in the activity by the id names "<key>_edittext" and "<key>_field_error"; a view
 * that the layout does not have is left alone.
 */
public class EditTextErrorHelper {
    private final EditText editText;
    private final TextView errorView;

    public EditTextErrorHelper(Activity activity, String key) {
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();

        // getIdentifier returns 0 when the layout has no id of that name, and findView turns that
        // into a null view instead of doing a lookup.
        editText = (EditText) findView(activity, resources.getIdentifier(key + "_edittext", "id", packageName));
        errorView = (TextView) findView(activity, resources.getIdentifier(key + "_field_error", "id", packageName));
    }

    private static View findView(Activity activity, int id) {
        // Zero is never a valid resource id, so it stands for a name the layout does not have.
        return id == 0 ? null : activity.findViewById(id);
    }

    /**
     * Marks the field with the error background and shows the message under it.
     */
    public void showError(String message) {
        TextInputLayoutKey.setBackgroundResourceKeepPadding(R.drawable.edittext_error_background, editText);

        // Without an error view the message is dropped, and only the background shows the error.
        if (errorView != null) {
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows all messages of the entry, joined as "a, b".
     */
    public void showErrors(Map.Entry<String, ArrayList<String>> errors) {
        // The entry's key is not used; only its message list reaches the view.
        showError(TextInputLayoutKey.joinErrors(errors.getValue()));
    }
}
