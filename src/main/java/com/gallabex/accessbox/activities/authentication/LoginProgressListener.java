package com.gallabex.accessbox.activities.authentication;

import com.a.a.x;

class LoginProgressListener implements x<Integer> {

    final LoginActivity activity;

    LoginProgressListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    /**
     * Registration succeeded, so hide the spinner and the form before showing the confirmation
     * dialog.
     */
    @Override
    public void a(Integer integer) {
        activity.hideLoading();
        activity.hideRegisterForm();
        activity.createRegisterSuccessDialog().show();
    }
}
