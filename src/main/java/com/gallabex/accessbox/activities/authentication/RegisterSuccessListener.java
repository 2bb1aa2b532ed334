/*
 * Listener for a registration request that returned a 2xx status. The delivered Integer is that
 * status, and it is not read.
 */
package com.gallabex.accessbox.activities.authentication;

import com.android.volley.Response;

class RegisterSuccessListener implements Response.Listener<Integer> {

    final LoginActivity activity;

    RegisterSuccessListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    /**
     * Registration succeeded, so hide the spinner and the form before showing the confirmation
     * dialog.
     */
    @Override
    public void onResponse(Integer integer) {
        activity.hideLoading();
        activity.hideRegisterForm();
        // The dialog opens over the login form that hideRegisterForm has just made visible.
        activity.createRegisterSuccessDialog().show();
    }
}
