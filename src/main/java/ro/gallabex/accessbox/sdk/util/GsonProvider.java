/*
 * Lazily builds one Gson configuration and returns the same instance to every caller. Its settings
 * therefore decide the key naming, date text and Bluetooth device form of every model that shares
 * it.
 */
package ro.gallabex.accessbox.sdk.util;

import android.bluetooth.BluetoothDevice;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Holds the one Gson instance shared by the SDK and the app. Field names map to snake_case keys
 * (securedParkingId becomes secured_parking_id), dates use DATE_FORMAT, and a BluetoothDevice is
 * written as its MAC address.
 */
public class GsonProvider {
    /**
     * ISO 8601 with the zone offset, for example 2016-05-10T14:30:00+0300.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static Gson gson;

    /**
     * Synchronized so that two first callers cannot each build an instance. Later calls just
     * return the cached one.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .setDateFormat(DATE_FORMAT)
                    .registerTypeAdapter(BluetoothDevice.class, new BluetoothDeviceAdapter())
                    .create();
        }
        return gson;
    }
}
