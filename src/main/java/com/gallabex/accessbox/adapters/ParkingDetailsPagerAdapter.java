/*
 * Supplies the two pages of a parking's details screen: OwnedParkingFragment at position 0 and
 * RequestsFragment at any other position. The pages are titled Info and Requests.
 */
package com.gallabex.accessbox.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallabex.accessbox.fragments.requests.OwnedParkingFragment;
import com.gallabex.accessbox.fragments.requests.RequestsFragment;

public class ParkingDetailsPagerAdapter extends FragmentPagerAdapter {

    /**
     * titles needs at least pageCount entries, since getPageTitle indexes it by position.
     */
    final int pageCount = 2;
    private String[] titles = new String[]{"Info", "Requests"};

    public ParkingDetailsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new OwnedParkingFragment();
            default:
                return new RequestsFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have a title; getCount keeps the pager within that range.
        return titles[position];
    }
}
