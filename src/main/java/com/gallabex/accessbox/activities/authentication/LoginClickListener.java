/*
 * Forwards clicks to the login activity's handleClick through a weak reference, so the listener
 * does not keep the activity alive. Clicks after the activity is gone are dropped.
 */
package com.gallabex.accessbox.activities.authentication;

import android.view.View;

import java.lang.ref.WeakReference;

public class LoginClickListener implements View.OnClickListener {

    private WeakReference<LoginActivity> activityRef;

    public LoginClickListener(LoginActivity argActivity) {
        activityRef = new WeakReference<>(argActivity);
    }

    @Override
    public void onClick(View view) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            activity.handleClick(view);
        }
    }
}
