package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.support.v4.app.aj;
import android.support.v4.app.o;
import android.support.v4.app.y;

import com.gallabex.accessbox.fragments.requests.InRangeFragment;
import com.gallabex.accessbox.fragments.requests.ParkingsFragment;

public class AccessPointsPagerAdapter extends aj {

    /**
     * titles needs at least pageCount entries, since c indexes it by position.
     */
    final int pageCount = 2;
    private String[] titles = new String[]{"In Range", "All Access Points"};
    private Context context;

    public AccessPointsPagerAdapter(final y fragmentManager, final Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public o a(int i) {
        // Position 0 gives the in-range page; every other position gives the parkings page.
        switch (i) {
            case 0:
                return new InRangeFragment();
            default:
                return new ParkingsFragment();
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
