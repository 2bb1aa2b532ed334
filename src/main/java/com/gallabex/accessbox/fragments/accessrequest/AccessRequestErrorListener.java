package com.gallabex.accessbox.fragments.accessrequest;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.n;
import com.a.a.w;
import com.gallabex.accessbox.util.FormUtils;

/**
 * Always hides loading. A message is shown only when error.a and its b field are both non-null;
 * otherwise the failure passes silently.
 */
class AccessRequestErrorListener implements w {
    final AccessRequestFragment fragment;

    AccessRequestErrorListener(AccessRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac error) {
        fragment.hideLoading();
        n response = error.a;
        if ((response != null) && (response.b != null)) {
            String msg = FormUtils.formatErrors(FormUtils.parseServerError(response).getErrorsAsMap(), true);
            // Duration 0 is Toast.LENGTH_SHORT. The text joins all server field errors.
            Toast.makeText(fragment.h().getApplicationContext(), msg, 0).show();
        }
    }
}
