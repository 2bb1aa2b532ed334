/*
 * Compares two times and shows whether they count as in sync: a green yes status with the sync
 * button hidden, or a red no status with the sync button shown.
 */
package com.gallabex.accessbox.fragments;

import android.view.View;

import com.gallabex.accessbox.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class TimeSyncStatusUpdater implements Runnable {
    final BoxInfoFragment fragment;
    final Date startDate;
    final Date endDate;

    TimeSyncStatusUpdater(BoxInfoFragment fragment, Date startDate, Date endDate){
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void run() {
        // abs makes the order of the two dates irrelevant, and the conversion truncates, so a gap
        // of 9,999 ms becomes 9 s and counts as in sync, while 10,000 ms becomes 10 s and does
        // not.
        long diffInMillis = Math.abs(startDate.getTime() - endDate.getTime());
        long diffInSeconds = TimeUnit.SECONDS.convert(diffInMillis, TimeUnit.MILLISECONDS);
        if (diffInSeconds < 10) {
            fragment.timeSyncStatusText.setText(R.string.config_box_time_sync_yes);
            fragment.timeSyncStatusText.setTextColor(
                    fragment.getResources().getColor(R.color.light_green));
            fragment.timeSyncStatusText.setVisibility(View.VISIBLE);
            fragment.timeSyncButton.setVisibility(View.GONE);
        } else {
            fragment.timeSyncStatusText.setText(R.string.config_box_time_sync_no);
            fragment.timeSyncStatusText.setTextColor(
                    fragment.getResources().getColor(R.color.darker_red));
            fragment.timeSyncStatusText.setVisibility(View.VISIBLE);
            fragment.timeSyncButton.setVisibility(View.VISIBLE);
        }
    }
}
