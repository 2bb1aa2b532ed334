/*
 * Builds the about screen: it inflates the layout, finds six views, shows a fixed version label,
 * and makes each view open its own fixed web address through a LinkClickListener. setupLinks has
 * to run after the view lookups in onCreateView, because bindLink attaches listeners to those
 * fields.
 */
package com.gallabex.accessbox.fragments.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.base.LoadingFragment;

public class AboutFragment extends LoadingFragment {
    private View facebookIcon, linkedinIcon, twitterIcon, siteLinkView, copyrightView, logoView;

    private void setupLinks() {
        bindLink(facebookIcon, "https://www.facebook.com/examplecompany");
        bindLink(linkedinIcon, "https://www.linkedin.com/company/examplecompany");
        bindLink(twitterIcon, "https://twitter.com/examplecompany");
        bindLink(siteLinkView, "http://box.company.example");
        bindLink(copyrightView, "http://www.company.example/terms_and_conditions_mobile");
        bindLink(logoView, "http://www.company.example");
    }

    private void bindLink(View view, String link) {
        // Each view gets its own listener carrying this fragment and the address to open when it
        // is tapped.
        view.setOnClickListener(new LinkClickListener(this, link));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        facebookIcon = rootView.findViewById(R.id.facebook_icon);
        linkedinIcon = rootView.findViewById(R.id.linkedin_icon);
        twitterIcon = rootView.findViewById(R.id.twitter_icon);
        siteLinkView = rootView.findViewById(R.id.about_site_link);
        copyrightView = rootView.findViewById(R.id.copyright_view);
        logoView = rootView.findViewById(R.id.parking_plus_logo);

        TextView version = (TextView) rootView.findViewById(R.id.about_version);
        // The label is a fixed string, not read from the package info.
        version.setText("Version 1.6.4");

        setupLinks();
        return rootView;
    }
}
