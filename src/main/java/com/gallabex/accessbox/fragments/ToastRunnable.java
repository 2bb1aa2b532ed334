/*
 * Runnable that shows a long toast with the given string resource in the fragment's activity; it
 * is run on the UI thread.
 */
package com.gallabex.accessbox.fragments;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final BoxInfoFragment fragment;
    final int messageId;

    ToastRunnable(BoxInfoFragment fragment, int messageId){
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), messageId, Toast.LENGTH_LONG).show();
    }
}
