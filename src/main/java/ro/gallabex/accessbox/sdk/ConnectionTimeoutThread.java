/*
 * Cancels a stuck connection attempt. It waits 10 seconds on its own monitor; if
 * GattCallbackHandler has not interrupted it by then, it clears connecting, disconnects the GATT
 * and reports onTimeout.
 */
package ro.gallabex.accessbox.sdk;

import android.bluetooth.BluetoothGatt;

class ConnectionTimeoutThread extends Thread {
    final BluetoothConnection manager;
    final BluetoothGatt gatt;

    ConnectionTimeoutThread(BluetoothConnection manager, BluetoothGatt gatt) {
        this.manager = manager;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                int TIMEOUT = 10000;
                wait(TIMEOUT);
                // Covers an interrupt that lands after the wait has already timed out, so a late
                // reply or disconnect still suppresses the timeout.
                if (!isInterrupted()) {
                    manager.connecting = false;
                    gatt.disconnect();
                    manager.listener.onTimeout();
                }
            }
        } catch (InterruptedException e) {
            // Do nothing
        }
    }
}
