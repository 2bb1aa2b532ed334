/*
 * Runs on the UI thread for each device found by InRangeFragment's scan. It tags the device with a
 * currently valid smart key whose access point has its MAC, or with a new empty SmartKey when none
 * matches, and adds the key to the list if it is not already there.
 */
package com.gallabex.accessbox.fragments.requests;

import android.bluetooth.BluetoothDevice;

import ro.gallabex.accessbox.sdk.models.SmartKey;

class InRangeDeviceFoundRunnable implements Runnable {

  final InRangeFragment fragment;
  final BluetoothDevice device;

  InRangeDeviceFoundRunnable(InRangeFragment fragment, BluetoothDevice device) {
    this.fragment = fragment;
    this.device = device;
  }

  @Override
  public void run() {

    SmartKey smartKey = fragment.findSmartKeyByMac(device.getAddress());
    fragment.hideEmptyList();

    // discovered devices are still added regardless whether they have arrived from the network
    if (smartKey != null) {
      if (smartKey.getBluetoothDevice() != null) {
        // A key already tied to a device is left unchanged; a new SmartKey built from it takes
        // this device instead.
        smartKey = new SmartKey(smartKey);
      }
    }
    else {
      smartKey = new SmartKey();
    }
    smartKey.setBluetoothDevice(device);
    smartKey.setDeviceName(device.getName());

    if (!fragment.keyAdapter.smartKeys.contains(smartKey)) {
      fragment.keyAdapter.smartKeys.add(smartKey);
      fragment.keyAdapter.notifyDataSetChanged();
    }
  }
}
