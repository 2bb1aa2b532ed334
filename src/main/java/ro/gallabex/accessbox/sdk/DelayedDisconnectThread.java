/*
 * Disconnects the GATT link after a 300 ms pause; GattCallbackHandler starts it after a reply when
 * autoReconnect is on. An interrupt only shortens the pause, since the disconnect sits outside the
 * try.
 */
package ro.gallabex.accessbox.sdk;

import android.bluetooth.BluetoothGatt;

class DelayedDisconnectThread extends Thread {
    final GattCallbackHandler callback;
    final BluetoothGatt gatt;

    DelayedDisconnectThread(GattCallbackHandler callback, BluetoothGatt gatt) {
        this.callback = callback;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                int DISCONNECT_TIMEOUT = 300;
                wait(DISCONNECT_TIMEOUT);
            }
        } catch (InterruptedException e) {
            // Do nothing
        }
        gatt.disconnect();
    }
}
