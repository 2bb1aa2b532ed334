/*
 * Click handler that starts a box time sync: with no network or a parkingId of 0 it shows the
 * no-network message; otherwise, unless a sync is already running, it starts one and sends the
 * phone's current time and time zone ID.
 */
package com.gallabex.accessbox.fragments;

import android.view.View;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.DateUtils;

import java.util.GregorianCalendar;

class SyncTimeClickListener implements View.OnClickListener {
    final BoxInfoFragment fragment;

    SyncTimeClickListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isNetworkAvailable() == false || fragment.parkingId == 0) {
            fragment.showMessage(R.string.config_box_no_network);
        } else {
            // Clicks made while a sync is running do nothing.
            if (fragment.syncing == false) {
                fragment.startSync();

                String timeNow = DateUtils.formatDate((new GregorianCalendar()).getTime());
                String timeNowZone = (new GregorianCalendar()).getTimeZone().getID();
                fragment.setBoxTime(timeNow, timeNowZone);
            }
        }

    }
}
