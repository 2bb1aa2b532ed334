/*
 * Handles a device found by the scan on the UI thread. Only the key's own device, matched by
 * address and with a name, marks the box in range, replaces the stored device and reconnects.
 */
package com.gallabex.accessbox.fragments.senddata;

import android.bluetooth.BluetoothDevice;

class DeviceFoundTask implements Runnable{
    final SendDataFragment fragment;
    final BluetoothDevice device;

    DeviceFoundTask(SendDataFragment sendDataFragment, BluetoothDevice device) {
        this.fragment = sendDataFragment;
        this.device = device;
    }

    @Override
    public void run() {
        if (device.getName() != null &&
                (fragment.device.getAddress().equals(device.getAddress()))){
            fragment.inRange = true;
            fragment.device = device;
            fragment.attemptConnection();
        }
    }
}
