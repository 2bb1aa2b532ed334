/*
 * Retries the connection when the reopen button is tapped; attemptConnection ignores the tap while
 * a connection is still in progress.
 */
package com.gallabex.accessbox.fragments.senddata;

import android.view.View;

class ReopenClickListener implements View.OnClickListener{
    final SendDataFragment fragment;

    ReopenClickListener(SendDataFragment sendDataFragment) {
        this.fragment = sendDataFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attemptConnection();
    }
}
