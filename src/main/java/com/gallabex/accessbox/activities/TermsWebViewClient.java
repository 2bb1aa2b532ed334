/*
 * Drives the password screen's progress dialog from page loading. It shows the dialog when a page
 * starts and cancels it when the page finishes.
 */
package com.gallabex.accessbox.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsWebViewClient extends WebViewClient {

    final ForgotPasswordActivity activity;

    TermsWebViewClient(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressDialog.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressDialog.show();
    }
}
