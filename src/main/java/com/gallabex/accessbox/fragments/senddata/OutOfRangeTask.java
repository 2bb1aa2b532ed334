/*
 * Switches the status text to a large red out-of-range notice and shows the reopen button;
 * SendDataFragment posts it to the UI thread when a scan stops without finding the box.
 */
package com.gallabex.accessbox.fragments.senddata;

import android.view.View;

import com.gallabex.accessbox.R;

class OutOfRangeTask implements Runnable {
    final SendDataFragment fragment;

    OutOfRangeTask(SendDataFragment sendDataFragment) {
        this.fragment = sendDataFragment;
    }

    @Override
    public void run() {
        fragment.statusMessage.setTextSize(25);
        fragment.statusMessage.setTextColor(fragment.getResources().getColor(R.color.error_red));
        fragment.statusMessage.setText(R.string.bluetooth_notice_out_of_range);
        fragment.reopenButton.setVisibility(View.VISIBLE);
    }
}
