package com.gallabex.accessbox.fragments.support;

import com.a.a.ac;
import com.a.a.w;

/**
 * Failures are ignored, and the form keeps whatever types it already shows.
 */
class SupportTypesErrorListener implements w {

    final SupportFragment fragment;

    SupportTypesErrorListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac volleyError) {

    }
}
