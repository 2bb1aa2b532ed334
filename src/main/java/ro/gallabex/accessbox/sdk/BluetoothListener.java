/*
 * Callbacks for scan results, the box's decoded reply with the payload sent, timeouts, disconnects
 * and scan end.
 */
package ro.gallabex.accessbox.sdk;

import android.bluetooth.BluetoothDevice;

public interface BluetoothListener {
    void onDeviceFound(BluetoothDevice device);

    void onDataReceived(String toSend, String response);

    void onTimeout();

    void onDisconnected(String payload);

    void onScanStopped();
}
