package com.gallabex.accessbox.fragments.requests;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.models.ServerErrorResponse;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

class RequestsErrorToastListener implements w {
    final RequestsFragment fragment;

    RequestsErrorToastListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac volleyError) {
        // When a or a.b is null, the method returns here and hideLoading is not called.
        if (volleyError.a == null || volleyError.a.b == null) {
            return;
        }

        fragment.hideLoading();

        ServerErrorResponse serverErrorResponse = FormUtils.parseServerError(volleyError.a);
        // parseServerError may return null. In that case no toast is shown.
        if (serverErrorResponse != null) {
            android.support.v4.f.a_2<String, ArrayList<String>> errorsMap = serverErrorResponse.getErrorsAsMap();
            String errorsString = FormUtils.formatErrors(errorsMap, false);
            // All field errors are joined into one short toast.
            Toast.makeText(fragment.h().getApplicationContext(), errorsString, Toast.LENGTH_SHORT).show();
        }
    }
}
