/*
 * Runs on the UI thread for each device found by OwnedParkingFragment's scan. Devices matching a
 * valid smart key of the owned parking are added to the list; others are dropped.
 */
package com.gallabex.accessbox.fragments.requests;

import android.bluetooth.BluetoothDevice;

import ro.gallabex.accessbox.sdk.models.SmartKey;

class OwnedDeviceFoundRunnable implements Runnable {

  final OwnedParkingFragment fragment;
  final BluetoothDevice device;

  OwnedDeviceFoundRunnable(OwnedParkingFragment fragment, BluetoothDevice device) {
    this.fragment = fragment;
    this.device = device;
  }

  @Override
  public void run() {

    // find the smart key matching the discovered device
    SmartKey smartKey = fragment.findSmartKeyByMac(device.getAddress());

    if (smartKey != null) {
      // A key already bound to a device is not changed; a new SmartKey built from it takes this
      // device.
      if (smartKey.getBluetoothDevice() != null) {
        smartKey = new SmartKey(smartKey);
      }
      smartKey.setBluetoothDevice(device);
      fragment.keyAdapter.smartKeys.add(smartKey);
      fragment.keyAdapter.notifyDataSetChanged();
    }
  }
}
