package com.gallabex.accessbox.fragments.support;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.n;
import com.a.a.w;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

/**
 * Every failure hides loading, shows a long toast and then finishes, the same as on success.
 */
class SupportPreviewErrorCallback implements w {

    final SupportPreviewFragment fragment;

    SupportPreviewErrorCallback(SupportPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac volleyError) {
        n networkResponse = volleyError.a;

        fragment.hideLoading();
        Toast toast;

        // Parsed field errors are listed only for 422 with a non-null networkResponse.b. Any other
        // failure, or an error map that comes back null, shows the generic error text.
        if(networkResponse != null && networkResponse.a == 422 && networkResponse.b != null) {

            android.support.v4.f.a_2<String, ArrayList<String>> errorMap = FormUtils.parseServerError(networkResponse).getErrorsAsMap();

            if(errorMap != null) {
                toast = Toast.makeText(fragment.h().getApplicationContext(), FormUtils.formatErrors(errorMap, true), Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(fragment.h().getApplicationContext(), fragment.a(R.string.support_ticket_error), Toast.LENGTH_LONG);
            }
        } else {
            toast = Toast.makeText(fragment.h().getApplicationContext(), fragment.a(R.string.support_ticket_error), Toast.LENGTH_LONG);
        }
        toast.show();
        fragment.h().finish();
    }
}
