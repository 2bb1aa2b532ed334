/*
 * Gson type adapter that turns a BluetoothDevice into its address text and back. A JSON null stays
 * null in both directions.
 */
package ro.gallabex.accessbox.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes a BluetoothDevice as its MAC address string and reads it back through the default
 * adapter. Reading gives null when the device has no Bluetooth adapter.
 */
class BluetoothDeviceAdapter extends TypeAdapter<BluetoothDevice> {

    @Override
    public void write(JsonWriter out, BluetoothDevice device) throws IOException {
        if (device == null) {
            out.nullValue();
        } else {
            out.value(device.getAddress());
        }
    }

    @Override
    public BluetoothDevice read(JsonReader in) throws IOException {
        // A JSON null has to be consumed with nextNull before returning; otherwise the reader
        // would stay on the null token and the next read would fail.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String address = in.nextString();
        // The device is rebuilt from the address through the system adapter, so reading depends on
        // that adapter being present.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }
}
