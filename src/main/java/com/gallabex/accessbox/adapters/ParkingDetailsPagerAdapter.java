package com.gallabex.accessbox.adapters;

import android.support.v4.app.aj;
import android.support.v4.app.o;
import android.support.v4.app.y;

import com.gallabex.accessbox.fragments.requests.OwnedParkingFragment;
import com.gallabex.accessbox.fragments.requests.RequestsFragment;

public class ParkingDetailsPagerAdapter extends aj {

    /**
     * titles needs at least pageCount entries, since c indexes it by position.
     */
    final int pageCount = 2;
    private String[] titles = new String[]{"Info", "Requests"};

    public ParkingDetailsPagerAdapter(y fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public o a(int i) {
        // Position 0 gives the owned parking info page; any other position gives the requests
        // page.
        switch (i) {
            case 0:
                return new OwnedParkingFragment();
            default:
                return new RequestsFragment();
        }
    }

    @Override
    public int b() {
        return pageCount;
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }
}
