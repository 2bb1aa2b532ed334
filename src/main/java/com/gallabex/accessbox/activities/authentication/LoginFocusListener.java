/*
 * When a login field loses focus, passes its current text and the field id given at construction
 * to mirrorEditText. Gaining focus does nothing. The activity is held weakly, so events after it
 * is gone are ignored.
 */
package com.gallabex.accessbox.activities.authentication;

import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class LoginFocusListener implements View.OnFocusChangeListener {

    private WeakReference<LoginActivity> activityRef;
    private int fieldId;

    public LoginFocusListener(LoginActivity argActivity, int argFieldId) {
        this.activityRef = new WeakReference<>(argActivity);
        this.fieldId = argFieldId;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            if (!focused) {
                // The cast requires that this listener is attached only to EditText views. Any
                // other view type throws ClassCastException here.
                activity.mirrorEditText(((EditText) view).getText().toString(), fieldId);
            }
        }
    }
}
