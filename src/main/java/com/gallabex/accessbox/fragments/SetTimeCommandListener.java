/*
 * Receives the server's Bluetooth command set and, only when it includes a set-time command,
 * records it in the fragment's commands and passes it to dispatchCommand; otherwise the reply is
 * ignored.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

class SetTimeCommandListener implements Response.Listener<BluetoothCommands> {
    final BoxInfoFragment fragment;

    SetTimeCommandListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BluetoothCommands response) {
        if (response.getSetTimeCommand() != null) {
            fragment.commands.setSetTimeCommand(response.getSetTimeCommand());
            fragment.dispatchCommand(response.getSetTimeCommand());
        }
    }
}
