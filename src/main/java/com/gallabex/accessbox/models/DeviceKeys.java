/*
 * Wrapper for a list of device keys. The list starts empty, so getDeviceKeys is non-null until a
 * setter replaces it.
 */
package com.gallabex.accessbox.models;

import java.util.ArrayList;

public class DeviceKeys {
    private ArrayList<DeviceKey> deviceKeys = new ArrayList<>();

    public ArrayList<DeviceKey> getDeviceKeys() {
        return deviceKeys;
    }

    public void setDeviceKeys(ArrayList<DeviceKey> deviceKeys) {
        this.deviceKeys = deviceKeys;
    }
}
