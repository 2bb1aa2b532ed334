/*
 * Supplies a two-page fragment pager: page 0 is InRangeFragment, and any other position falls to
 * ParkingsFragment.
 */
package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallabex.accessbox.fragments.requests.InRangeFragment;
import com.gallabex.accessbox.fragments.requests.ParkingsFragment;

public class AccessPointsPagerAdapter extends FragmentPagerAdapter {

    /**
     * titles needs at least pageCount entries, since getPageTitle indexes it by position.
     */
    final int pageCount = 2;
    private String[] titles = new String[]{"In Range", "All Access Points"};
    private Context context;

    public AccessPointsPagerAdapter(final FragmentManager fragmentManager, final Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only for pages
        // its manager does not already hold.
        switch (i) {
            case 0:
                return new InRangeFragment();
            default:
                return new ParkingsFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 and 1 map to the two titles; any other position would throw
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
