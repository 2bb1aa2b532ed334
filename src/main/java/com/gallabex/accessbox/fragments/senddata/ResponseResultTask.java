/*
 * Shows the box's answer to an access command on the UI thread, records the resulting text on the
 * box log and uploads it. Byte 3 of the decoded response selects the outcome. A 0 means the gate
 * opened: it is counted for the widget and shown in green. Any other value picks a red message
 * from a fixed table.
 */
package com.gallabex.accessbox.fragments.senddata;

import android.view.View;

import com.gallabex.accessbox.R;

class ResponseResultTask implements Runnable {
    final SendDataFragment fragment;
    final byte[] response;

    ResponseResultTask(SendDataFragment sendDataFragment, byte[] response) {
        this.fragment = sendDataFragment;
        this.response = response;
    }

    @Override
    public void run() {
        String statusText;
        fragment.statusMessage.setTextSize(25);
        fragment.reopenButton.setVisibility(View.VISIBLE);

        // The response must hold at least four bytes, since byte 3 is read with no length check.
        if (response[3] == 0) {
            statusText = "The gate was opened";
            fragment.incrementOpenedCounter();
            fragment.statusMessage.setTextColor(fragment.getResources().getColor(R.color.green));
        } else {
            fragment.statusMessage.setTextColor(fragment.getResources().getColor(R.color.error_red));
            switch (response[3]) {
                case -83:
                    statusText = "Barrier list null";
                    break;
                case -84:
                    statusText = "No barrier match";
                    break;
                case -82:
                    statusText = "Wrong parking ID";
                    break;
                case -86:
                    statusText = "OUT CMD not allowed";
                    break;
                case -85:
                    statusText = "IN CMD not allowed";
                    break;
                case -87:
                    statusText = "Access time is out of bounds";
                    break;
                case -81:
                    statusText = "User not allowed access";
                    break;
                // Any value not listed, including a positive one, falls back to the generic
                // message.
                default:
                    statusText = "Something went wrong";
                    break;
            }
        }
        fragment.statusMessage.setText(statusText);
        fragment.boxLog.setResponseDecrypted(statusText);
        // The upload comes after setResponseDecrypted, so the sent log already carries the message
        // shown.
        fragment.sendBoxLogs();
    }
}
