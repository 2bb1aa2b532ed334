package com.gallabex.accessbox.fragments.invitation;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.n;
import com.a.a.w;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

/**
 * Failure handler for the smart key request. It always hides loading, then shows either the parsed
 * server errors or a generic message.
 */
class ErrorCallback implements w {

    final AccessInvitationFragment fragment;

    public ErrorCallback(AccessInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac volleyError) {
        n error = volleyError.a;
        fragment.hideLoading();
        Toast toast;
        // Server details are parsed only when both error and its b field are present. Otherwise
        // the generic message is shown, for the longer duration.
        if (error != null && error.b != null) {
            android.support.v4.f.a_2<String, ArrayList<String>> errors = FormUtils.parseServerError(error).getErrorsAsMap();

            toast = Toast.makeText(fragment.h().getApplicationContext(), FormUtils.formatErrors(errors, true), Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(fragment.h().getApplicationContext(), fragment.a(R.string.support_ticket_error), Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
