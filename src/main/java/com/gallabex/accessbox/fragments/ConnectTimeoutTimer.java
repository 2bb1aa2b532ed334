/*
 * Countdown that, when it finishes without being cancelled, clears the fragment's syncing flag,
 * stops the sync and shows the connect error; ticks do nothing.
 */
package com.gallabex.accessbox.fragments;

import android.os.CountDownTimer;

import com.gallabex.accessbox.R;

class ConnectTimeoutTimer extends CountDownTimer {

    final BoxInfoFragment fragment;

    ConnectTimeoutTimer(BoxInfoFragment fragment,long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        fragment.syncing = false;
        fragment.stopSync();
        fragment.showMessage(R.string.config_box_connect_error);
    }
}
