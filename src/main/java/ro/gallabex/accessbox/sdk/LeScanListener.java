/*
 * Scan callback that parses each advertisement and reports a device only when it advertises
 * SERVICE_UUID and has not yet been reported in this scan. BluetoothDevice equality is by address,
 * so repeat advertisements from one box are dropped.
 */
package ro.gallabex.accessbox.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.UUID;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
    final BluetoothConnection manager;

    LeScanListener(BluetoothConnection manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        final List<UUID> uuids = BluetoothConnection.parseUuids(scanRecord);
        if (uuids.contains(BluetoothConnection.SERVICE_UUID) && !manager.foundDevices.contains(device)) {
            manager.foundDevices.add(device);
            manager.listener.onDeviceFound(device);
        }
    }
}
