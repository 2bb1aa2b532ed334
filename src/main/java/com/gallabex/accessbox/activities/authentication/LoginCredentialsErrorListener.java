package com.gallabex.accessbox.activities.authentication;

import com.a.a.ac;
import com.a.a.n;
import com.a.a.o;
import com.a.a.w;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.FormUtils;

/**
 * Reports any server-side login rejection as invalid credentials.
 */
class LoginCredentialsErrorListener implements w {

    final LoginActivity activity;

    LoginCredentialsErrorListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public void a(ac error) {
        activity.hideLoading();
        n networkResponse = error.a;
        if (networkResponse != null && networkResponse.b != null) {
            activity.hideLoading();
            if (FormUtils.parseServerError(networkResponse).getErrorsAsMap().c(0).size() != 0) {
                // The server's own message is discarded. The password field always gets the same
                // generic string, whichever credential was wrong.
                activity.createField("password").a(activity.getString(R.string.error_invalid_credentials));
            }
        } else if (error instanceof o) {
            activity.showNoInternetError();
        }
    }
}
