/*
 * Shows the details of one owned parking space. The parking is passed in as JSON and parsed with
 * Gson, its name becomes the toolbar title, and a ViewPager with tabs holds the detail pages.
 */
package com.gallabex.accessbox.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.adapters.ParkingDetailsPagerAdapter;

import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.models.OwnedParking;

public class OwnedParkingActivity extends BaseActivity {

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_owned_parking);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_owned_parking);

        // The launching intent must carry extras holding a JSON string under "gsonOwnedParking",
        // because the value is read without a check.
        String gsonOwnedParking = (String) getIntent().getExtras().get("gsonOwnedParking");

        OwnedParking ownedParking = GsonProvider.getGson().fromJson(gsonOwnedParking, OwnedParking.class);

        // Called after setContentView, since setToolbarTitle looks up the title view in the
        // inflated layout.
        setToolbarTitle(ownedParking.getName());

        setupToolbar();

        setupViewPager();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_screen);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
        // Set after setSupportActionBar so this icon replaces the default up indicator.
        toolbar.setNavigationIcon(R.drawable.icon_back);
    }

    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets only the fragment manager, not the parsed parking.
        viewPager.setAdapter(new ParkingDetailsPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Creates one tab for each page the adapter reports and keeps tab selection and swiping in
        // step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
