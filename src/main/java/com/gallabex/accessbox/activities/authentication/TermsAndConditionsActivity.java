/*
 * Shows the terms page in a WebView with a progress dialog during loads. onCreate builds the
 * dialog, then attaches TermsWebViewClient, which drives it, and only then starts the load. That
 * order keeps the client from touching a dialog that does not exist yet and keeps it from missing
 * the first page's events. progressDialog is the only state the activity shares with the client.
 */
package com.gallabex.accessbox.activities.authentication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;

/**
 * Shows the terms and conditions page in a web view, opened from the registration form.
 */
public class TermsAndConditionsActivity extends BaseActivity {

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_terms);
    }

    /**
     * Package-visible so TermsWebViewClient can show and cancel it during page loads.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must come first, so findViewById below can find the web view.
        setContentView(R.layout.activity_terms);

        // Must exist before the web view client is attached, because the client calls show and
        // cancel on it.
        progressDialog = new ProgressDialog(this);
        // Only the message is set here. Showing and cancelling the dialog is left to the web view
        // client.
        progressDialog.setMessage(getString(R.string.Loading));

        WebView myWebView = (WebView) findViewById(R.id.terms_and_conditions_webview);
        // Attached before loadUrl so the first page's start and finish events reach the progress
        // dialog.
        myWebView.setWebViewClient(new TermsWebViewClient(this));

        myWebView.loadUrl("http://www.company.example/terms_and_conditions_mobile");
        // getSettings returns this web view's own settings object, so the change applies directly
        // to the view.
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }
}
