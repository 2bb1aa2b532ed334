/*
 * Handles a failed credentials request. The loading indicator is hidden first. If the server sent
 * a body, it is parsed and an invalid-credentials error is shown on the password field. A missing
 * body with a no-connection error shows the no-internet message. Any other failure only hides
 * loading.
 */
package com.gallabex.accessbox.activities.authentication;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.FormUtils;

class LoginCredentialsErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    LoginCredentialsErrorListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            // Only the first entry of the parsed error map is checked. Any non-empty error list
            // there, whatever field it belongs to, is reported as invalid credentials.
            if (FormUtils.parseServerError(networkResponse).getErrorsAsMap().valueAt(0).size() != 0) {
                activity.createField("password").showError(activity.getString(R.string.error_invalid_credentials));
            }
        } else if (error instanceof NoConnectionError) {
            activity.showNoInternetError();
        }
    }
}
