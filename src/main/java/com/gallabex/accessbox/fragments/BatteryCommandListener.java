/*
 * Receives the server's Bluetooth command set and, only when it includes a battery command,
 * records it in the fragment's commands and passes it to dispatchCommand; otherwise the reply is
 * ignored.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

class BatteryCommandListener implements Response.Listener<BluetoothCommands>{
    final BoxInfoFragment fragment;

    BatteryCommandListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BluetoothCommands response) {
        if (response.getBatteryCommand() != null) {
            fragment.commands.setBatteryCommand(response.getBatteryCommand());
            fragment.dispatchCommand(response.getBatteryCommand());
        }
    }
}
