/*
 * Handles a failed registration request. It always hides the loading dialog first, then either
 * puts server validation messages under the matching form fields or shows the no-internet popup.
 */
package com.gallabex.accessbox.activities.authentication;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Maps server validation errors onto registration fields by key.
 */
class RegisterErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    RegisterErrorListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This runs on every branch, including errors that end up showing nothing, so the spinner
        // never stays up after a failure.
        activity.hideLoading();
        NetworkResponse networkResponse = error.networkResponse;
        // Field errors are parsed only when the response and its data are present. Otherwise a
        // NoConnectionError shows the no-internet message, and any other error shows nothing.
        if (networkResponse != null && networkResponse.data != null) {
            // Each entry pairs a server key with its messages. A key listed in registerFieldNames,
            // for example "email", goes to the field of the same key, which is email_edittext.
            for (Map.Entry<String, ArrayList<String>> entry : FormUtils.parseServerError(networkResponse)
                    .getErrorsAsMap().entrySet()) {
                // Keys with an empty message list are skipped, as are keys that match no
                // registration field and are not "password".
                if (entry.getValue().size() > 0 && activity.registerFieldNames.contains(entry.getKey())) {
                    // A new helper is built for each key and receives the whole entry, so every
                    // message for that key is passed along together.
                    activity.createField(entry.getKey()).showErrors(entry);
                }
                // Server "password" errors belong to the registration password field.
                else if (entry.getValue().size() > 0 && entry.getKey().equals("password")) {
                    activity.createField("register_password").showErrors(entry);
                }
            }
        } else if (error instanceof NoConnectionError) {
            // The popup anchors to submitButton, which handleClick set to the register button
            // before sending.
            activity.showNoInternetError();
        }

    }
}
