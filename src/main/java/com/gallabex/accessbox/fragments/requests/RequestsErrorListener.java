package com.gallabex.accessbox.fragments.requests;

import com.a.a.ac;
import com.a.a.w;

/**
 * Only hides loading. A failed load keeps the previous rows and shows no message.
 */
class RequestsErrorListener implements w {
    final RequestsFragment fragment;

    RequestsErrorListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac volleyError) {
        fragment.hideLoading();
    }
}
