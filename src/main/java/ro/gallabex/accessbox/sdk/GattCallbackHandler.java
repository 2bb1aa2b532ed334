/*
 * Runs the GATT side of an exchange for BluetoothConnection. On connect it discovers services,
 * then enables indications on the box characteristic, then writes the payload chunks one per write
 * acknowledgement, and finally passes the box's indicated reply to the listener. Each step starts
 * in the callback of the step before, so writes never overlap. A reply or a disconnect cancels the
 * connection timer, and a disconnect also resets the connecting flag.
 */
package ro.gallabex.accessbox.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import ro.gallabex.accessbox.sdk.util.ResponseDecoder;

class GattCallbackHandler extends BluetoothGattCallback {
    final BluetoothConnection manager;

    GattCallbackHandler(BluetoothConnection manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Clearing connecting lets connect run again. Interrupting the timer keeps it from
            // firing onTimeout after the link is gone, and close frees the GATT client once the
            // listener has been told.
            manager.connecting = false;
            manager.connectionTimer.interrupt();
            manager.listener.onDisconnected(manager.payload);
            gatt.close();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        manager.notified = false;
        BluetoothGattService service = gatt.getService(BluetoothConnection.SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service
                .getCharacteristic(BluetoothConnection.CHARACTERISTIC_UUID);
        gatt.setCharacteristicNotification(characteristic, true);

        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(BluetoothConnection.DESCRIPTOR_UUID);
        // Requests indications, not notifications; chunk writes begin only once onDescriptorWrite
        // acknowledges this descriptor write.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // A reply cancels the timeout. notified is set before the listener runs, so hasNotified
        // already reads true inside the callback.
        manager.connectionTimer.interrupt();
        manager.notified = true;
        byte[] response = characteristic.getValue();
        if (manager.autoReconnect) {
            new DelayedDisconnectThread(this, gatt).start();
        }
        manager.listener.onDataReceived(manager.payload, ResponseDecoder.bytesToString(response));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (descriptor.getUuid().equals(BluetoothConnection.DESCRIPTOR_UUID)) {
            // Restarts the count so that the index chunks.size() - pendingChunks is 0 and the
            // first chunk goes out; with three chunks, pendingChunks is then 2.
            manager.pendingChunks = manager.chunks.size();

            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            characteristic.setValue(ResponseDecoder.stringToBytes(
                    manager.chunks.get(manager.chunks.size() - manager.pendingChunks)));
            manager.pendingChunks--;
            gatt.writeCharacteristic(characteristic);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Each acknowledged write sends the next chunk: with three chunks, indexes 1 and 2 follow,
        // and the acknowledgement that arrives with pendingChunks at 0 ends the sequence. A failed
        // write stops the sending and leaves the timeout to end the attempt.
        if (manager.pendingChunks != 0 && characteristic.getUuid().equals(BluetoothConnection.CHARACTERISTIC_UUID)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characteristic.setValue(ResponseDecoder.stringToBytes(
                        manager.chunks.get(manager.chunks.size() - manager.pendingChunks)));
                manager.pendingChunks--;
                gatt.writeCharacteristic(characteristic);
            }
        }
    }
}
