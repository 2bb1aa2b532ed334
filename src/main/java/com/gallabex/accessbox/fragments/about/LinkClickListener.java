/*
 * Each instance pairs one URL string with an AboutFragment and opens that URL when its view is
 * clicked.
 */
package com.gallabex.accessbox.fragments.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens its link in the browser (or any app that handles it) when the bound view is tapped.
 */
class LinkClickListener implements View.OnClickListener {
    final AboutFragment fragment;
    final String url;

    LinkClickListener(AboutFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Uri.parse does no validation, so any string produces an intent. getActivity must be
        // non-null, which means the fragment must still be attached.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fragment.getActivity().startActivity(intent);
    }
}
