/*
 * Ties the terms activity's progress dialog to WebView loading: the dialog is shown when a page
 * starts and cancelled when it finishes.
 */
package com.gallabex.accessbox.activities.authentication;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsWebViewClient extends WebViewClient {

    final TermsAndConditionsActivity activity;

    TermsWebViewClient(TermsAndConditionsActivity argActivity) {
        super();
        this.activity = argActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // cancel runs any cancel listener on the dialog and then dismisses it.
        activity.progressDialog.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressDialog.show();
    }
}
