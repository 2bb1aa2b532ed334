package com.gallabex.accessbox.fragments;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

/**
 * Stores the battery command on the fragment before sending it. A reply without one sends nothing.
 */
class BatteryCommandListener implements x<BluetoothCommands>{
    final BoxInfoFragment fragment;

    BatteryCommandListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void a(BluetoothCommands response) {
        if (response.getBatteryCommand() != null) {
            fragment.commands.setBatteryCommand(response.getBatteryCommand());
            fragment.sendCommand(response.getBatteryCommand());
        }
    }
}
